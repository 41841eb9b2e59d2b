package com.landaRen.support.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screens with a notch (display cutout): whether the activity's screen has one and, when asked to
 * deal with it, letting the window draw into the cutout area so full-screen pages fill the screen.
 */
public final class LiuHaiScreenUtils {

    private LiuHaiScreenUtils() {
    }

    /**
     * True when the screen of the activity has a cutout. With layoutInCutout the window is also
     * set to draw into the short-edge cutout (Android 9 and later).
     */
    public static boolean deal(Activity activity, boolean layoutInCutout) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        Window window = activity.getWindow();
        if (layoutInCutout) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
        View decorView = window.getDecorView();
        return decorView.getRootWindowInsets() != null && decorView.getRootWindowInsets().getDisplayCutout() != null;
    }
}
