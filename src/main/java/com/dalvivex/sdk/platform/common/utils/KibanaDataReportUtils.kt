package com.dalvivex.sdk.platform.common.utils

import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.KibanaDataReport

/**
 * The platform's log reports: a data map with the common fields, to which a business step adds
 * its own, then sent with a message (or a failure's message) to the log service.
 */
object KibanaDataReportUtils {

    @JvmStatic
    fun create(): MutableMap<String, Any> = hashMapOf(
        "module" to "mdk_os",
        "game_biz" to SDKInfo.gameBiz(),
        "device_id" to SDKInfo.deviceId()
    )

    @JvmStatic
    fun addData(dataMap: MutableMap<String, in Any>, vararg pairs: Pair<String, Any?>) {
        pairs.forEach { (key, value) -> if (value != null) dataMap[key] = value }
    }

    @JvmStatic
    fun handleMessage(dataMap: Map<String, Any?>, message: String?) {
        val report = HashMap<String, Any?>(dataMap)
        report["message"] = message ?: ""
        KibanaDataReport.getInstance().report(report)
    }

    @JvmStatic
    fun handleThrowable(dataMap: Map<String, Any?>, throwable: Throwable?, message: String?) {
        handleMessage(dataMap, "${message ?: ""}${throwable?.message ?: ""}")
    }
}
