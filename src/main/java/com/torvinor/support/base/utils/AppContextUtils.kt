/*
 * Holds one process-wide Context; until setAppContext runs, getAppContext returns null.
 */
package com.torvinor.support.base.utils

import android.annotation.SuppressLint
import android.content.Context

object AppContextUtils {
    private var context: Context? = null

    fun setAppContext(c: Context) {
        context = c
    }

    @SuppressLint("StaticFieldLeak")
    fun getAppContext(): Context? {
        // Returns the application context of whatever was stored, never the stored Context itself.
        return context?.applicationContext
    }
}
