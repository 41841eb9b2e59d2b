/*
 * Stores string and integer settings in a private SharedPreferences file named per appId.
 */
package com.landaren.aerial.core.utils

import android.content.Context
import android.content.SharedPreferences

internal object LocalStorage {

    private lateinit var sp: SharedPreferences

    /**
     * Must run before any getter or saver, because sp is lateinit and touching it first throws; a
     * later call switches storage to another appId's file.
     */
    fun init(context: Context, appId: String) {
        sp = context.getSharedPreferences("Aerial_$appId", Context.MODE_PRIVATE)
    }

    fun getString(key: String, defaultValue: String = ""): String {
        return sp.getString(key, defaultValue) ?: defaultValue
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return sp.getInt(key, defaultValue)
    }

    fun saveString(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    fun saveInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }
}
