/*
 * Stand-in for the maker's native telemetry library (not rebuilt here): keeps the application
 * context that the telemetry module is started with.
 */
package com.landaren.telemetry.base;

import android.content.Context;

public class ContextUtils {

    private static Context applicationContext;

    public static void initApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
