/*
 * Thin static wrappers over SharedPreferences opened in MODE_PRIVATE. Methods without a file
 * argument use the file named by the static name field, while overloads taking fileName or a name
 * parameter address any other file. Getters return fixed fallbacks when a key is missing. Save
 * methods use commit and report success, and removals and clears split between apply and commit.
 * As elsewhere in the package, each method first offers its call to the m__m director under its
 * own index.
 */
package com.landaRen.support.utils;

import android.content.Context;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public final class PreferenceTools {

    /**
     * Public and not final, so assigning it moves every default-file method to another preferences
     * file for the rest of the process.
     */
    public static String name = "mihoyo_sdk_preference";

    // Set by the hotfix runtime to redirect calls to patched code.
    public static RuntimeDirector m__m;

    public static void clear(Context context) {
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, null, context);
        } else {
            // apply queues the write and returns nothing, so callers cannot learn whether the
            // clear reached storage.
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    public static void clear(Context context, String name) {
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, null, context, name);
        } else {
            // The name parameter shadows the static field, so this clears the file the caller
            // names, not the default one.
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    public static boolean containsKey(Context context, String fileName, String key) {
        if (m__m != null && m__m.isRedirect(15)) {
            return (Boolean) m__m.invocationDispatch(15, null, context,
                    fileName, key);
        } else {
            // Tests presence only; a key stored with any value type counts.
            return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).contains(key);
        }
    }

    public static boolean contaisKey(Context context, String key) {
        if (m__m != null && m__m.isRedirect(14)) {
            return (Boolean) m__m.invocationDispatch(14, null, context, key);
        } else {
            // Lets callers tell a stored -1, empty string or false from a missing key, which the
            // getters below cannot do.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).contains(key);
        }
    }

    public static final boolean getBoolean(Context context, String key) {
        if (m__m != null && m__m.isRedirect(3)) {
            return (Boolean) m__m.invocationDispatch(3, null, context, key);
        } else {
            // Yields false for a missing key; a key stored under a different type makes
            // SharedPreferences throw ClassCastException.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, false);
        }
    }

    public static final int getInt(Context context, String key) {
        if (m__m != null && m__m.isRedirect(1)) {
            return (Integer) m__m.invocationDispatch(1, null, context, key);
        } else {
            // -1 marks a missing key, so a stored -1 reads the same; use contaisKey to tell them
            // apart.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, -1);
        }
    }

    public static final long getLong(Context context, String key) {
        if (m__m != null && m__m.isRedirect(2)) {
            return (Long) m__m.invocationDispatch(2, null, context, key);
        } else {
            // Same -1 fallback as getInt, with the same ambiguity for a stored -1.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, -1);
        }
    }

    public static final String getString(Context context, String key) {
        if (m__m != null && m__m.isRedirect(0)) {
            return (String) m__m.invocationDispatch(0, null, context, key);
        } else {
            // A missing key comes back as an empty string rather than null.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
        }
    }

    public static final String getString(Context context, String name, String key) {
        if (m__m != null && m__m.isRedirect(8)) {
            return (String) m__m.invocationDispatch(8, null, context, name, key);
        } else {
            // The name parameter shadows the static field, so it picks the file to read.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
        }
    }

    public static void remove(Context context, String key) {
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, null, context, key);
        } else {
            // Asynchronous like clear, with no result; removeString is the variant that reports
            // success.
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).apply();
        }
    }

    public static void remove(Context context, String fileName, String key) {
        if (m__m != null && m__m.isRedirect(17)) {
            m__m.invocationDispatch(17, null, context, fileName, key);
        } else {
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key)
                    .apply();
        }
    }

    public static boolean removeString(Context context, String key) {
        if (m__m != null && m__m.isRedirect(7)) {
            return (Boolean) m__m.invocationDispatch(7, null, context, key);
        } else {
            // commit writes synchronously and returns whether the write succeeded, blocking the
            // calling thread until then.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key)
                    .commit();
        }
    }

    public static boolean removeString(Context context, String fileName, String key) {
        if (m__m != null && m__m.isRedirect(6)) {
            return (Boolean) m__m.invocationDispatch(6, null, context,
                    fileName, key);
        } else {
            return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key)
                    .commit();
        }
    }

    public static boolean saveBoolean(Context context, String key, boolean value) {
        if (m__m != null && m__m.isRedirect(11)) {
            return (Boolean) m__m.invocationDispatch(11, null, context, key,
                    value);
        } else {
            // Each save commits on its own, so several saves in a row perform several separate
            // synchronous writes.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key,
                    value).commit();
        }
    }

    public static boolean saveInt(Context context, String key, int value) {
        if (m__m != null && m__m.isRedirect(9)) {
            return (Boolean) m__m.invocationDispatch(9, null, context, key,
                    value);
        } else {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key,
                    value).commit();
        }
    }

    public static boolean saveLong(Context context, String key, long value) {
        if (m__m != null && m__m.isRedirect(10)) {
            return (Boolean) m__m.invocationDispatch(10, null, context, key,
                    value);
        } else {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key,
                    value).commit();
        }
    }

    public static boolean saveString(Context context, String key, String value) {
        if (m__m != null && m__m.isRedirect(4)) {
            return (Boolean) m__m.invocationDispatch(4, null, context, key,
                    value);
        } else {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key,
                    value).commit();
        }
    }

    public static boolean saveString(Context context, String name, String key, String value) {
        if (m__m != null && m__m.isRedirect(5)) {
            return (Boolean) m__m.invocationDispatch(5, null, context, name, key,
                    value);
        } else {
            // The name parameter shadows the static field, so this writes to the named file.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key,
                    value).commit();
        }
    }
}
