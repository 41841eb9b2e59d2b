/*
 * Filters Android log output by a level that can be set: e always logs, d needs DEBUG or higher, v
 * needs VERBOSE, and the default ERROR lets only errors through.
 */
package com.landaren.aerial.core.utils

import android.util.Log

object LogUtil {

    private var level: Int = ERROR
    private const val TAG = "[Aerial-log]"

    const val ERROR = 1
    const val DEBUG = 2
    const val VERBOSE = 3

    fun setLevel(level: Int) {
        this.level = level
    }

    fun e(msg: String): Int {
        return Log.e(TAG, msg)
    }

    fun d(msg: String) {
        if (level >= DEBUG) {
            Log.d(TAG, msg)
        }
    }

    fun v(msg: String) {
        if (level >= VERBOSE) {
            Log.v(TAG, msg)
        }
    }
}
