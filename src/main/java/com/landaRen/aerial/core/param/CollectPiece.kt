/*
 * Maps null or empty strings to "Unknown"; any other value passes through unchanged.
 */
package com.landaren.aerial.core.param

fun String?.strOrUnknown(): String? {
    return if (this.isNullOrEmpty()) "Unknown" else this
}
