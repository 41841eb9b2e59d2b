/*
 * Builds the JSON bodies of the account server's calls: the caller's parameters with the game's
 * app id, optionally signed with the app key (HMAC-SHA256 over the sorted key=value pairs).
 */
package com.dalvivex.sdk.platform.common.utils

import com.dalvivex.sdk.platform.config.SdkConfig
import com.landaren.combo.utils.JSONHelper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class HttpCompleteUtils {
    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

        /** body and the extra parameters in one JSON body, with the game key and a sign. */
        @JvmStatic
        fun completeSign(body: Map<String, Any?>, params: Map<String, Any?> = emptyMap()): RequestBody {
            val all = LinkedHashMap<String, Any?>(body)
            all.putAll(params)
            all["game_key"] = SdkConfig.getInstance().gameConfig?.gameKey
            all["sign"] = sign(all, SdkConfig.getInstance().gameConfig?.appKey.orEmpty())
            return JSONHelper.toJSONString(all).toRequestBody(JSON)
        }

        /** The parameters in a JSON body, with the game key and no sign. */
        @JvmStatic
        fun completeNotSign(params: Map<String, Any?>): RequestBody {
            val all = LinkedHashMap<String, Any?>(params)
            all["game_key"] = SdkConfig.getInstance().gameConfig?.gameKey
            return JSONHelper.toJSONString(all).toRequestBody(JSON)
        }

        @JvmStatic
        fun sign(params: Map<String, Any?>, key: String): String {
            val text = params.filterValues { it != null }.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
            return mac.doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
        }

        /** The sign of the parameters with the game's app key. */
        @JvmStatic
        fun generateSign(params: Map<String, Any?>): String =
            sign(params, SdkConfig.getInstance().gameConfig?.appKey.orEmpty())

        /** The parameters as they are, in a JSON body. */
        @JvmStatic
        fun generateRequestBody(params: Map<String, Any?>): RequestBody =
            JSONHelper.toJSONString(params).toRequestBody(JSON)

        /** The parameters with their sign added, in a JSON body. */
        @JvmStatic
        fun generateSignedRequestBody(params: MutableMap<String, Any?>): RequestBody {
            params["sign"] = generateSign(params)
            return generateRequestBody(params)
        }
    }
}
