package com.landaren.combo.attribution.appsFlyer.utils

import android.util.Log

/**
 * The log of the attribution reports sent outside the attribution SDK, under the tag "AppsFlyer".
 */
object AppsFlyerLogUtil {
    private const val TAG = "AppsFlyer"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
