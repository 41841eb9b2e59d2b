/*
 * Holds caller-supplied string pairs in a concurrent map and caps their combined serialized size,
 * so the custom data stays bounded. setCustomKey checks the key and the size before storing, and
 * getCustomKeys exposes the stored pairs read-only.
 */
package com.landaren.astrolabe.crash_plugin.meta

import com.landaren.astrolabe.log.getLog
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class CallerCustomData {

    private val attributes = ConcurrentHashMap<String, String>()

    fun getCustomKeys(): Map<String, String> {
        // A read-only view over the live map, not a copy, so later writes show through it.
        return Collections.unmodifiableMap(attributes)
    }

    @Synchronized
    private fun setCustomKeyInner(key: String?, value: String?) {
        if (key.isNullOrEmpty()) {
            getLog().w(TAG, "CustomData key must not be null or empty")
            return
        }

        val valueLength = value?.toByteArray(Charsets.UTF_8)?.size ?: 0
        // The estimate is the UTF-8 byte count of the current map's JSON plus those of the raw key
        // and value. Because a replaced key's old value is still counted, replacing it can be
        // rejected. For example, 6100 plus 50 gives 6150, which is over 6144, so the write is
        // rejected.
        val currentTotalLength = JSONObject(attributes.toMap()).toString().toByteArray(Charsets.UTF_8).size
        val requestTotalLength = currentTotalLength + key.toByteArray(Charsets.UTF_8).size + valueLength
        val limitSize = MAX_ATTRIBUTE_VALUE_LENGTH
        if (requestTotalLength > limitSize) {
            getLog().w(
                TAG,
                "CustomData exceeded the length limit, key: $key, current map length: $currentTotalLength byte, " +
                        "current message length: ${requestTotalLength - currentTotalLength} byte, limit: $limitSize byte"
            )
        } else {
            // ConcurrentHashMap rejects null values, so a null value is stored as an empty string.
            attributes[key] = value ?: ""
            getLog().i(TAG, "current CustomData length = ${JSONObject(attributes.toMap()).toString().length}")
        }
    }


    fun setCustomKey(key: String?, value: String?) {
        // runCatching discards any exception, so a failed write is silent to the caller.
        runCatching {
            setCustomKeyInner(key, value)
        }
    }

    companion object {
        private const val TAG = "CallerCustomData"
        private const val MAX_ATTRIBUTE_VALUE_LENGTH = 6 * 1024
    }
}
