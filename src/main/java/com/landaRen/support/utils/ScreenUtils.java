/*
 * Screen-size helpers for sizing dialogs and views, plus unit conversions and system-bar queries.
 * Every public method first reads m__m, and when it is non-null and isRedirect returns true for
 * that method's own fixed index, it returns invocationDispatch's result instead of running its own
 * code. The dialog sizes form a chain: the shortest screen side gives the layout width, the width
 * gives the layout height, and both are cached in static fields. getDesignPx and getSmallHeight
 * are scaled from those cached values.
 */
package com.landaRen.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.lang.reflect.Method;

public class ScreenUtils {

    /**
     * Cached dialog height in pixels, computed on first use; any value of zero or less makes the
     * next getLayoutHeight call compute it again.
     */
    public static int layoutHeight;
    /**
     * Cached dialog width in pixels, computed on first use; any value of zero or less makes the
     * next getLayoutWidth call compute it again.
     */
    public static int layoutWidth;
    public static RuntimeDirector m__m;

    public static int getLayoutWidth(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (Integer) director.invocationDispatch(0, null, new Object[]{context});
        }
        // The cache is reused while positive, so later changes in screen size are ignored until
        // this field is reset; for example, a 1080-pixel short side gives 1080 * 5 / 6 = 900.
        if (layoutWidth <= 0) {
            layoutWidth = getMinScreenPx(context) * 5 / 6;
        }
        return layoutWidth;
    }

    public static int getLayoutHeight(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (Integer) director.invocationDispatch(1, null, new Object[]{context});
        }
        if (layoutHeight <= 0) {
            // The height keeps a fixed 1.14 width-to-height ratio and is truncated, e.g. 900 /
            // 1.14 = 789.47, which becomes 789; calling this also fills the width cache if it is
            // empty.
            layoutHeight = (int) (getLayoutWidth(context) / 1.14f);
        }
        return layoutHeight;
    }

    public static int getDesignPx(Context context, float px) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (Integer) director.invocationDispatch(3, null, new Object[]{context, px});
        }
        // The design space is 620 units wide, so 62 units on a 900-pixel layout width give 90
        // pixels; results that truncate to 0 are raised to 1, so tiny positive sizes never vanish.
        int result = (int) (px / 620f * getLayoutWidth(context));
        return (result == 0) ? 1 : result;
    }


    /**
     * 获取小弹窗高度
     */
    public static int getSmallHeight(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (Integer) director.invocationDispatch(2, null, new Object[]{context});
        }
        // Integer math truncates, e.g. 789 * 83 / 100 = 654.
        return getLayoutHeight(context) * 83 / 100;
    }

    /**
     * 获取实际展示的控件的高度
     */
    public static int getRealPx(Context context, int designPx) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (Integer) director.invocationDispatch(4, null, new Object[]{context, designPx});
        }
        // Real metrics are read from the default display rather than from the resources, so the
        // sizes here are not the ones getScreenWidth and getScreenHeight use.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metript = new DisplayMetrics();
        display.getRealMetrics(metript);

        // Scales against a 750-unit short side, then caps the result at designPx / 2 dp; with
        // designPx 100, a 1080-pixel short side and density 3, this gives min(144, 150) = 144.
        int result = (int) (designPx / 750.0f * Math.min(metript.widthPixels, metript.heightPixels));
        return Math.min(result, (int) (designPx / 2.0f * metript.density));
    }

    /**
     * 是不是竖屏
     */
    public static Boolean isPortrait(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            return (Boolean) director.invocationDispatch(5, null, new Object[]{context});
        }
        int w = getScreenWidth(context);
        int h = getScreenHeight(context);
        // A square screen counts as portrait because equal sides pass the <= test.
        return w <= h;
    }

    /**
     * 获取最小方向的长度
     */
    public static int getMinScreenPx(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            return (Integer) director.invocationDispatch(6, null, new Object[]{context});
        }
        // Taking the shorter side makes the result the same in both orientations, which keeps the
        // cached layout width from depending on rotation.
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static int getScreenWidth(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            return (Integer) director.invocationDispatch(8, null, new Object[]{context});
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            return (Integer) director.invocationDispatch(7, null, new Object[]{context});
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕最小边长
     */
    public static int getScreenMinWidth(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            return (Integer) director.invocationDispatch(9, null, new Object[]{context});
        }
        // Same result as getMinScreenPx, but it reads the metrics once instead of through the two
        // redirectable getters.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int dip2px(Context context, float dpValue) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(10)) {
            return (Integer) director.invocationDispatch(10, null, new Object[]{context, dpValue});
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5, which is cast to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(11)) {
            return (Integer) director.invocationDispatch(11, null, new Object[]{context, pxValue});
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dip2px, applied after dividing by density.
        return (int) (pxValue / scale + 0.5f);
    }


    public static int px2sp(Context context, float pxValue) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(12)) {
            return (Integer) director.invocationDispatch(12, null, new Object[]{context, pxValue});
        }
        // scaledDensity includes the user's font-size setting, so the sp conversions change with
        // it while the dp ones do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(13)) {
            return (Integer) director.invocationDispatch(13, null, new Object[]{context, spValue});
        }
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(14)) {
            return (Integer) director.invocationDispatch(14, null, new Object[]{context});
        }
        // Stays -1 when the system dimension cannot be found, so callers must treat a negative
        // value as "unknown".
        int result = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取底部导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(15)) {
            return (Integer) director.invocationDispatch(15, null, new Object[]{context});
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 屏幕底部是否有虚拟按键
     *
     * @return 是否有按键
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(16)) {
            return (Boolean) director.invocationDispatch(16, null, new Object[]{context});
        }
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // The framework boolean gives the default answer, and it stays false if that resource is
        // absent.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is reached by reflection; if any step throws, the exception is
            // swallowed and the resource-based answer is kept.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // The property overrides the resource value: "1" forces no navigation bar and "0"
            // forces one, while any other value or null leaves it unchanged.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }


    public static void hideNavigationBar(Activity activity) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(17)) {
            director.invocationDispatch(17, null, new Object[]{activity});
            return;
        }
        // A null activity is ignored rather than throwing.
        if(activity == null) {
            return;
        }
        // Sets only these two flags, replacing any other system UI visibility flags already on the
        // decor view.
        activity.getWindow().getDecorView().setSystemUiVisibility (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Forgets the layout size worked out so far, so the next read measures the screen again (after
     * a rotation).
     */
    public static void resetCache() {
        layoutHeight = 0;
        layoutWidth = 0;
    }

    public static int getDesignPx(Context context, int px) {
        return getDesignPx(context, (float) px);
    }
}
