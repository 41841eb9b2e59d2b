/*
 * Resolves resource IDs at run time from a resource type and an entry name, so callers can reach
 * layouts, drawables, colors, raw files and styles by string. Every getter funnels into getRource,
 * which calls Resources.getIdentifier for the application's own package. Each method first offers
 * its call to the m__m director.
 */
package com.landaRen.support.utils;

import android.content.Context;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class ResourceUtils {

    // Set by the hotfix runtime to redirect calls to patched code.
    public static RuntimeDirector m__m;

    public static int getColorId(Context context, String name) {
        if (m__m != null && m__m.isRedirect(2)) {
            return (int) m__m.invocationDispatch(2, null, context,
                    name);
        } else {
            return getRource(context, "color", name);
        }
    }

    public static int getDrawbleId(Context context, String name) {
        if (m__m != null && m__m.isRedirect(1)) {
            return (int) m__m.invocationDispatch(1, null, context,
                    name);
        } else {
            return getRource(context, "drawable", name);
        }
    }

    public static int getLayoutId(Context context, String name) {
        if (m__m != null && m__m.isRedirect(0)) {
            return (int) m__m.invocationDispatch(0, null, context,
                    name);
        } else {
            return getRource(context, "layout", name);
        }
    }

    public static int getRawId(Context context, String name) {
        if (m__m != null && m__m.isRedirect(4)) {
            return (int) m__m.invocationDispatch(4, null, context, name);
        } else {
            return getRource(context, "raw", name);
        }
    }

    private static int getRource(Context context, String type, String name) {
        if (m__m != null && m__m.isRedirect(5)) {
            return (int) m__m.invocationDispatch(5, null, context,
                    type, name);
        } else {
            // getIdentifier returns 0 when nothing matches, so callers must check for 0 before
            // using the ID. The package name comes from ApplicationInfo; e.g. getLayoutId(ctx,
            // "main") looks up type "layout", entry "main" in the app's own package.
            return context.getResources().getIdentifier(name, type, context.getApplicationInfo()
                    .packageName);
        }
    }

    public static int getStyleId(Context context, String name) {
        if (m__m != null && m__m.isRedirect(3)) {
            return (int) m__m.invocationDispatch(3, null, context, name);
        } else {
            return getRource(context, "style", name);
        }
    }
}
