package com.landaren.platform.utilities

import android.content.Context

/**
 * Reads and writes single values in a named SharedPreferences file.
 */
object PreferenceUtils {

    fun saveString(context: Context?, spName: String, name: String, newValue: String?): Boolean {
        val preferences = context?.getSharedPreferences(spName, Context.MODE_PRIVATE) ?: return false
        return preferences.edit().putString(name, newValue).commit()
    }

    fun getString(context: Context?, spName: String, name: String): String? {
        return context?.getSharedPreferences(spName, Context.MODE_PRIVATE)?.getString(name, null)
    }
}
