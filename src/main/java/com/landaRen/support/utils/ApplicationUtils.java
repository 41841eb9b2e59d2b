/*
 * Facts about the app the SDK runs in.
 */
package com.landaRen.support.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class ApplicationUtils {

    private ApplicationUtils() {
    }

    /**
     * Whether the app is a debuggable build.
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
