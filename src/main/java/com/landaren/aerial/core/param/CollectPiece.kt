/*
 * Maps null or empty strings to "Unknown"; any other value passes through unchanged.
 */
package com.landaren.aerial.core.param

import android.content.Context

fun String?.strOrUnknown(): String? {
    return if (this.isNullOrEmpty()) "Unknown" else this
}

@JvmName("strOrUnknownOf")
fun strOrUnknown(value: String?): String {
    return if (value.isNullOrEmpty()) "Unknown" else value
}

/**
 * Puts its value into the report parameters under its key; a value that cannot be read is
 * "Unknown".
 */
abstract class CollectPiece(private val key: String) {

    fun collect(context: Context, params: MutableMap<String, String>) {
        val value = try {
            read(context)
        } catch (e: Exception) {
            null
        }
        params[key] = strOrUnknown(value)
    }

    protected abstract fun read(context: Context): String?
}
