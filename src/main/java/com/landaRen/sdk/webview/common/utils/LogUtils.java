/*
 * The web view module's log: it writes to the SDK's log under the web view's own prefix, so that
 * the lines of the in-game web views can be told from the rest.
 */
package com.landaRen.sdk.webview.common.utils;

public class LogUtils {
    private static final String PREFIX = "[webview] ";

    public static void d(String msg) {
        com.landaRen.support.utils.LogUtils.d(PREFIX + msg);
    }

    public static void d(String msg, Throwable tr) {
        com.landaRen.support.utils.LogUtils.d(PREFIX + msg, tr);
    }

    public static void w(String msg) {
        com.landaRen.support.utils.LogUtils.w(PREFIX + msg);
    }

    public static void e(String msg) {
        com.landaRen.support.utils.LogUtils.e(PREFIX + msg);
    }
}
