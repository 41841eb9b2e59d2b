/*
 * Keeps the application context for the SDK's encryption helpers; ComboApplication sets it first
 * thing at start.
 */
package com.torvinor.support.base.utils

import android.content.Context

object CryptoUtils {
    var context: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
