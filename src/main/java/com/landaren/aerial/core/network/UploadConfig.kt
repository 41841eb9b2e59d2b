/*
 * Gson model of the remote upload settings: whether reporting is on, the report detail and device
 * blacklist as raw strings, and the report interval in seconds.
 */
package com.landaren.aerial.core.network

import com.google.gson.annotations.SerializedName

data class UploadConfig(
    @SerializedName("enabled")
    val enabled: Boolean = true,
    @SerializedName("report_detail")
    val params: String = "",
    @SerializedName("device_blacklist")
    val blackList: String = "",
    @SerializedName("report_interval_seconds")
    val interval: Int = 3
) {
    /**
     * Renders the fields as an indented, JSON-like block of text.
     */
    override fun toString(): String {
        return """
            {
                "enabled": $enabled,
                "report_detail": $params,
                "black_device_info": $blackList,
                "report_interval_second": $interval
            }
        """
    }
}
