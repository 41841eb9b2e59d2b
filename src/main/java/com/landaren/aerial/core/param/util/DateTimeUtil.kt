/*
 * Turns a time-zone offset in milliseconds into a signed "±HH:MM" string.
 */
package com.landaren.aerial.core.param.util

import kotlin.math.abs

object DateTimeUtil {
    /**
     * 将时区偏移量（毫秒）格式化为时区字符串(如+08:00)
     */
    @JvmStatic
    fun formatOffset(rawOffsetMillis: Int): String {
        val rawOffsetSecond = rawOffsetMillis / 1000
        // Integer division truncates toward zero and keeps the sign, so abs removes it; for
        // example, 19800000 ms gives 19800 s, then 5 h and 30 min.
        val rawOffsetHour = abs(rawOffsetSecond / 60 / 60)
        val rawOffsetMinute = abs(rawOffsetSecond / 60 % 60)
        // The sign comes from the raw millis, not the hour, so -1800000 still yields "-00:30" even
        // though the hour is zero.
        val isPositive = rawOffsetMillis >= 0
        val isLessTenHour = rawOffsetHour <= 9
        val isLessTenMinute = rawOffsetMinute <= 9

        return StringBuilder().apply {
            append(if (isPositive) "+" else "-")
            if (isLessTenHour) append("0")
            append(rawOffsetHour)
            append(":")
            if (isLessTenMinute) append("0")
            append(rawOffsetMinute)
        }.toString()
    }
}
