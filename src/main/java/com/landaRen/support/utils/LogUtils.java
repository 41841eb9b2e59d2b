/*
 * The SDK's log: every message goes to android.util.Log under one tag, "combo" until init names
 * another.
 */
package com.landaRen.support.utils;

import android.util.Log;

public final class LogUtils {

    /**
     * Every method but d(tag, msg) logs under this tag, and init changes it for all later calls.
     */
    private static String sTag = "combo";

    private LogUtils() {
    }

    public static void init(String tag) {
        sTag = tag;
    }

    public static void v(String msg) {
        // String.valueOf turns a null message into the text "null", so Log never gets a null
        // message.
        Log.v(sTag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(sTag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg, Throwable tr) {
        Log.d(sTag, String.valueOf(msg), tr);
    }

    public static void i(String msg) {
        Log.i(sTag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(sTag, String.valueOf(msg));
    }

    public static void w(Throwable tr) {
        // A null throwable logs an empty message.
        w(tr == null ? "" : tr.toString(), tr);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(sTag, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        Log.e(sTag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(sTag, String.valueOf(msg), tr);
    }
}
