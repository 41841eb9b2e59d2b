/*
 * Holds shared state for trace reporting: the application context, two GMT timestamp formatters
 * and the base endpoint URLs.
 */
package com.landaren.combo.trace

import android.content.Context
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * This must be assigned before its first read, or the access throws
 * UninitializedPropertyAccessException.
 */
internal lateinit var applicationContext: Context

val mTimestampDataFormat =
    SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss.SSS'Z'").apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }
val mRecordLogTimeDataFormat =
    SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS").apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }
const val KIBANA_DEV = "https://dev.telemetry.example/" //开发服
const val KIBANA_DEV_OS = "https://dev-intl.telemetry.example/"
const val KIBANA_CHINA = "https://cn.telemetry.example/"//国服
const val KIBANA_OS = "https://intl.telemetry.example/"
