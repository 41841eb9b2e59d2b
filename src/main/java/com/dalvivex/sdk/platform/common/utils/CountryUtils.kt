package com.dalvivex.sdk.platform.common.utils

import java.util.Locale

/**
 * The device's country as an ISO 3166 alpha-3 code (e.g. "USA"), or null when the locale names
 * none.
 */
object CountryUtils {

    @JvmStatic
    fun getCountry(): String? = try {
        Locale.getDefault().isO3Country.ifEmpty { null }
    } catch (e: java.util.MissingResourceException) {
        null
    }
}
