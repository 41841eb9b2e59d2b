/*
 * Stand-in for the telemetry library's native support code (the maker's, not served): keeps the
 * application context that the telemetry calls start with.
 */
package com.landaren.telemetry.base;

import android.content.Context;

public final class ContextUtils {
    private static Context sApplicationContext;

    private ContextUtils() {
    }

    public static void initApplicationContext(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
