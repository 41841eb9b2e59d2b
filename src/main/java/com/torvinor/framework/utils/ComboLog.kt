/*
 * The framework's log: every message goes to android.util.Log under the tag "combo".
 */
package com.torvinor.framework.utils

import android.util.Log

object ComboLog {
    /**
     * Every level uses this one tag, so filtering on "combo" shows all framework output.
     */
    private const val TAG = "combo"

    @JvmStatic
    fun v(msg: String?) {
        // toString() sends a null message as the text "null".
        Log.v(TAG, msg.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun d(msg: String?, tr: Throwable? = null) {
        // tr defaults to null, in which case only the message is logged.
        Log.d(TAG, msg.toString(), tr)
    }

    @JvmStatic
    @JvmOverloads
    fun i(msg: String?, tr: Throwable? = null) {
        Log.i(TAG, msg.toString(), tr)
    }

    @JvmStatic
    @JvmOverloads
    fun w(msg: String?, tr: Throwable? = null) {
        Log.w(TAG, msg.toString(), tr)
    }

    /**
     * Logs only the throwable's stack trace, with no message.
     */
    @JvmStatic
    fun w(tr: Throwable?) {
        Log.w(TAG, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun e(msg: String?, tr: Throwable? = null) {
        Log.e(TAG, msg.toString(), tr)
    }
}
