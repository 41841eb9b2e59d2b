/*
 * Measures memory, in MB: what the system has available, and the Java heap this app uses.
 */
package com.landaRen.sdk.inner.utils

import android.app.ActivityManager
import android.content.Context
import com.torvinor.openapi.ComboApplication

object MemTools {
    private const val MB = 1024 * 1024

    class SysMemInfo(val sysAvailMem: Long)

    class AppMemInfo(val javaHeap: Long)

    @JvmStatic
    fun getSysMemInfo(): SysMemInfo {
        val activityManager = ComboApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return SysMemInfo(memoryInfo.availMem / MB)
    }

    val appMemInfo: AppMemInfo
        get() = Runtime.getRuntime().let { AppMemInfo((it.totalMemory() - it.freeMemory()) / MB) }
}
