/*
 * Decides from the network_report_config entry of the product config whether a request is
 * reported. Reporting needs that entry, a non-empty URL and enable equal to 1. A URL containing
 * any listed path is then dropped, as is any listed status code.
 */
package com.landaren.combo.trace

import android.text.TextUtils
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.utils.JSONHelper
import org.json.JSONObject

object KibanaAlarmConfig {

    /**
     *   Decides from the "network_report_config" entry whether a request gets reported
     */
    fun needReport(httpCode: Int?, url: String?): Boolean {
        if (ConfigCenter.prodConfig().config.containsKey("network_report_config")) {
            if (TextUtils.isEmpty(url)) {
                return false
            }
            try {
                val t = JSONHelper.toJSONString(ConfigCenter.prodConfig().config["network_report_config"] ?: "")
                val json = JSONObject(t)

                if (json.optInt("enable", -1) != 1) {
                    return false
                }
                val urlPaths = GsonUtils.toList(json.optString("url_paths"), String::class.java)
                for (urlPath in urlPaths) {
                    // This is a substring test, so a url_paths entry "/login" excludes every URL
                    // containing it.
                    if (url?.contains(urlPath) == true) {
                        return false
                    }
                }
                val httpCodes = GsonUtils.toList(json.optString("status_codes"), Int::class.java)
                // A null httpCode never matches the list, so it is reported. For example,
                // status_codes [200] with code 500 gives true.
                return !httpCodes.contains(httpCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }
}
