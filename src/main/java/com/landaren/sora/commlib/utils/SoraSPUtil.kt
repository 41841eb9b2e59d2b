/*
 * Plain put overloads, remove and clear write asynchronously through apply, while putSyn commits
 * on the calling thread and blocks until the write finishes.
 */
package com.landaren.sora.commlib.utils

import android.content.SharedPreferences

fun SharedPreferences.put(key: String, value: String?) {
    edit().putString(key, value).apply()
}

/**
 * Passing null removes the key, per the SharedPreferences.Editor contract.
 */
fun SharedPreferences.putSyn(key: String, value: String?) {
    edit().putString(key, value).commit()
}

fun SharedPreferences.putSyn(key: String, value: Int) {
    edit().putInt(key, value).commit()
}

/**
 * A null result from the platform call is replaced by an empty string, so callers never receive
 * null.
 */
@JvmOverloads
fun SharedPreferences.getString(key: String, defaultValue: String = ""): String = getString(key, defaultValue) ?: ""

fun SharedPreferences.put(key: String, value: Int) {
    edit().putInt(key, value).apply()
}

/**
 * The numeric getters default to -1 or -1f, so a missing key reads as -1 unless the caller passes
 * another default.
 */
@JvmOverloads
fun SharedPreferences.getInt(key: String, defaultValue: Int = -1) = getInt(key, defaultValue)

fun SharedPreferences.put(key: String, value: Long) {
    edit().putLong(key, value).apply()
}

@JvmOverloads
fun SharedPreferences.getLong(key: String, defaultValue: Long = -1) = getLong(key, defaultValue)

fun SharedPreferences.put(key: String, value: Float) {
    edit().putFloat(key, value).apply()
}

@JvmOverloads
fun SharedPreferences.getFloat(key: String, defaultValue: Float = -1f) = getFloat(key, defaultValue)

fun SharedPreferences.put(key: String, value: Boolean) {
    edit().putBoolean(key, value).apply()
}

@JvmOverloads
fun SharedPreferences.getBoolean(key: String, defaultValue: Boolean = false) = getBoolean(key, defaultValue)

fun SharedPreferences.put(key: String, values: Set<String>) {
    edit().putStringSet(key, values).apply()
}

fun SharedPreferences.remove(key: String) = edit().remove(key).apply()

fun SharedPreferences.clear() = edit().clear().apply()
