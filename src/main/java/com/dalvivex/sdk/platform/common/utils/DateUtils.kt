/*
 * Dates as the SDK's screens show them: in the game's language, and parsed or formatted without
 * throwing on bad input.
 */
package com.dalvivex.sdk.platform.common.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    /** The locale of an SDK language code such as "en" or "zh-tw"; the default one when empty. */
    @JvmStatic
    fun getLocale(lang: String?): Locale {
        if (lang.isNullOrEmpty()) return Locale.getDefault()
        val parts = lang.split("-", "_")
        return if (parts.size > 1) Locale(parts[0], parts[1].uppercase()) else Locale(parts[0])
    }

    /** The date of a time in milliseconds, in the language's long form; the ISO form if that fails. */
    @JvmStatic
    fun safeDateFormatLocale(timestamp: Long, timeZone: TimeZone, lang: String?): String = try {
        DateFormat.getDateInstance(DateFormat.LONG, getLocale(lang)).apply { this.timeZone = timeZone }.format(Date(timestamp))
    } catch (e: Exception) {
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { this.timeZone = timeZone }.format(Date(timestamp))
    }

    /** The time in milliseconds of a text in the pattern; 0 when it does not parse. */
    @JvmStatic
    fun safeParse(pattern: String, text: String, timeZone: TimeZone): Long = try {
        SimpleDateFormat(pattern, Locale.US).apply { this.timeZone = timeZone; isLenient = false }.parse(text)?.time ?: 0L
    } catch (e: Exception) {
        0L
    }
}
