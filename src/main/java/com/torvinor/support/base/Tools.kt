package com.torvinor.support.base

import org.json.JSONObject

/**
 * Small helpers of the SDK's modules.
 */
object Tools {
    /**
     * The members of a JSON object text as strings by key; null when the text is empty or no JSON
     * object.
     */
    fun jsonStrToMap(json: String?): Map<String, String>? {
        if (json.isNullOrEmpty()) return null
        return try {
            val obj = JSONObject(json)
            obj.keys().asSequence().associateWith { obj.optString(it) }
        } catch (e: Exception) {
            null
        }
    }
}
