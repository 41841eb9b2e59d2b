/*
 * Top-level helpers compiled into a class named BaseUtilsKt: one resolves the current process
 * name, one formats the present moment as a GMT timestamp string, and isMainProcess compares the
 * process name with the package name.
 */
@file:JvmName("BaseUtilsKt")

package com.landaren.astrolabe.utils

import android.app.Application
import android.content.Context
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private const val TAG = "BaseUtils"

internal fun getCurrentProcessName(): String {
    var currentProcessName = ""
    // From API 28, the public Application.getProcessName is used. Older releases reach
    // ActivityThread.currentProcessName by reflection, and any failure or non-String result leaves
    // the empty string.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        currentProcessName = Application.getProcessName()
    } else {
        try {
            val clazz = Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
            val method = clazz.getDeclaredMethod("currentProcessName", *arrayOfNulls<Class<*>?>(0))
            method.isAccessible = true
            val result = method.invoke(null, *arrayOfNulls<Any>(0))
            if (result is String) {
                currentProcessName = result
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return currentProcessName
}


fun getOccurTimestamp(): String {
    return try {
        // Second precision with no milliseconds, unlike BaseUtils.mTimestampDataFormat; the quoted
        // characters are literals, and any exception yields an empty string.
        val format = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'", Locale.ENGLISH)
        format.timeZone = TimeZone.getTimeZone("GMT")
        format.format(Date())
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * 判断当前进程是否是 UI 进程
 */
fun Context.isMainProcess(): Boolean {
    // An empty name from a failed lookup makes this false.
    return getCurrentProcessName() == packageName
}
