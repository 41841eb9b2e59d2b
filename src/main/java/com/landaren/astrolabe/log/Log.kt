/*
 * The library's logger: writes to logcat under the caller's tag, and only while enabled, which
 * Astrolabe switches on for every mode but RELEASE. The shared instance is reached as log, and as
 * getLog() by the code that asks for it by call.
 */
package com.landaren.astrolabe.log

import android.util.Log

class Logger {
    @Volatile
    private var enable = false

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    fun d(tag: String, msg: String, tr: Throwable? = null) {
        if (enable) Log.d(tag, msg, tr)
    }

    fun i(tag: String, msg: String, tr: Throwable? = null) {
        if (enable) Log.i(tag, msg, tr)
    }

    fun w(tag: String, msg: String, tr: Throwable? = null) {
        if (enable) Log.w(tag, msg, tr)
    }

    fun e(tag: String, msg: String, tr: Throwable? = null) {
        if (enable) Log.e(tag, msg, tr)
    }
}

@get:JvmName("sharedLog")
val log = Logger()

fun getLog(): Logger = log
