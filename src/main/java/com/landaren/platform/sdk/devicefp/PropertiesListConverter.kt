/*
 * Requests pass through unchanged. Answers become a ConfigInfo holding the names in "ext_list".
 */
package com.landaren.platform.sdk.devicefp

import com.landaren.platform.sdk.devicefp.bean.ConfigInfo
import org.json.JSONObject

/**
 * Reads the property list of the fingerprint service's answer ("ext_list").
 */
internal class PropertiesListConverter : NetEngine.IConverter<String, ConfigInfo> {
    override fun requestToString(request: String): String = request

    override fun stringToResponse(response: String): ConfigInfo {
        val list = JSONObject(response).optJSONArray("ext_list")
        val properties = ArrayList<String>()
        // A missing or non-array "ext_list" gives an empty list. An answer that is not a JSON
        // object throws in the JSONObject constructor.
        for (i in 0 until (list?.length() ?: 0)) {
            properties.add(list!!.getString(i))
        }
        return ConfigInfo(properties)
    }
}
