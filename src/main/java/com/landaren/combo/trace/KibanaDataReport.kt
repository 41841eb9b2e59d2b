/*
 * Holds shared state for trace reporting: the application context, two GMT timestamp formatters
 * and the base endpoint URLs.
 */
package com.landaren.combo.trace

import android.content.Context
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.telemetry.TelemetryReportWorker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import org.json.JSONObject

/**
 * This must be assigned before its first read, or the access throws
 * UninitializedPropertyAccessException.
 */
internal lateinit var applicationContext: Context

val mTimestampDataFormat =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }
val mRecordLogTimeDataFormat =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }
const val KIBANA_DEV = "https://dev.telemetry.example/" //开发服
const val KIBANA_DEV_OS = "https://dev-intl.telemetry.example/"
const val KIBANA_CHINA = "https://cn.telemetry.example/"//国服
const val KIBANA_OS = "https://intl.telemetry.example/"

/**
 * Reports the SDK's data and alarms to the Kibana log through telemetry, under the URL id
 * kibanaDataReport of the current environment. Each report carries the time, the device and the
 * SDK version besides its own values.
 */
class KibanaDataReport private constructor() {

    fun report(data: Map<String, Any?>) {
        send(data)
    }

    fun alarm(code: Int, msg: String?, extra: Map<String, Any?>) {
        send(extra + mapOf("alarm_code" to code, "alarm_msg" to msg))
    }

    private fun send(values: Map<String, Any?>) {
        val event = JSONObject()
        values.forEach { (key, value) -> event.put(key, value) }
        event.put("timestamp", mTimestampDataFormat.format(Date()))
        event.put("device_id", SDKInfo.deviceId())
        event.put("sdk_version", SDKInfo.getComboVersion())
        TelemetryReportWorker.report(URL_ID, event.toString())
    }

    companion object {
        private const val URL_ID = "kibanaDataReport"

        @JvmField
        val instance = KibanaDataReport()

        @JvmStatic
        fun getInstance(): KibanaDataReport = instance
    }
}
