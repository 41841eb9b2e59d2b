/*
 * Wraps single reads and writes of a named private SharedPreferences file. With a null context,
 * nothing is written and each method returns false or null.
 */
package com.landaren.platform.utilities

import android.content.Context

/**
 * Reads and writes single values in a named SharedPreferences file.
 */
object PreferenceUtils {

    fun saveString(context: Context?, spName: String, name: String, newValue: String?): Boolean {
        val preferences = context?.getSharedPreferences(spName, Context.MODE_PRIVATE) ?: return false
        // commit writes synchronously and reports whether the write reached disk, so the Boolean
        // is the write's outcome. A null newValue removes the key, as putString does.
        return preferences.edit().putString(name, newValue).commit()
    }

    fun getString(context: Context?, spName: String, name: String): String? {
        return context?.getSharedPreferences(spName, Context.MODE_PRIVATE)?.getString(name, null)
    }

    fun saveBoolean(context: Context?, spName: String, name: String, newValue: Boolean): Boolean {
        val preferences = context?.getSharedPreferences(spName, Context.MODE_PRIVATE) ?: return false
        return preferences.edit().putBoolean(name, newValue).commit()
    }

    /** Null when the value was never written. */
    fun getBoolean(context: Context?, spName: String, name: String): Boolean? {
        val preferences = context?.getSharedPreferences(spName, Context.MODE_PRIVATE) ?: return null
        // contains lets a stored false differ from a value that was never written, which
        // getBoolean's default alone could not show.
        return if (preferences.contains(name)) preferences.getBoolean(name, false) else null
    }

    fun remove(context: Context?, spName: String, name: String): Boolean {
        val preferences = context?.getSharedPreferences(spName, Context.MODE_PRIVATE) ?: return false
        return preferences.edit().remove(name).commit()
    }
}
