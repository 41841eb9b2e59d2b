/*
 * The display metrics of the game's window, as KeyboardHeightProvider last read them.
 */
package com.landaRen.sdk.webview.common.system.software.keyboard;

import android.util.DisplayMetrics;

public class DisplayMetricsHolder {
    private static DisplayMetrics windowDisplayMetrics;

    public static void setWindowDisplayMetrics(DisplayMetrics displayMetrics) {
        windowDisplayMetrics = displayMetrics;
    }
}
