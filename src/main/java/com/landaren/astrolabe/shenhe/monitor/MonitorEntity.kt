/*
 * Builds the JSON string that is stored and uploaded for each monitoring event. It holds a fixed
 * set of device and app fields, plus the caller's entries.
 */
package com.landaren.astrolabe.shenhe.monitor

import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.utils.BaseUtils
import com.landaren.astrolabe.utils.Device
import java.util.Date
import org.json.JSONObject

class MonitorEntity {
    /**
     * The caller's entries are applied after the defaults, so a key such as env replaces the
     * default. putOpt skips null values, so the default stays. Any exception yields "", which
     * reportReal leaves out of the batch.
     */
    fun toJson(data: Map<String, Any?>?): String {
        return try {
            val content: MutableMap<String, Any?> = hashMapOf(
                "record_log_time" to BaseUtils.mRecordLogTimeDataFormat
                    .format(Date()),
                "client_type" to Device.clientType,
                "sys_version" to Device.osVersion,
                "device_id" to Device.deviceId,
                "device_model" to Device.deviceModel,
                "device_name" to Device.deviceName,
                "bundle_id" to Device.App.appVersionName,
                "env" to env,
                "@timestamp" to BaseUtils.mTimestampDataFormat.format(Date())
            )
            val json = JSONObject(content as Map<String, Any>?)

            data?.forEach { (key: String, value: Any?) ->
                json.putOpt(key, value)
            }
            json.toString()
        } catch (e: Exception) {
            log.e(TAG, "MonitorEntity to json error", e)
            ""
        }
    }

    /**
     * Always "release"; it is computed once per MonitorEntity.
     */
    val env: String by lazy { "release" }

    companion object {
        private const val TAG = "MonitorEntity"
    }

}
