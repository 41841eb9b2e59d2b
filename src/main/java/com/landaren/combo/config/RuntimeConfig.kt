/*
 * Parses a runtime JSON string once, when the object is built, and exposes typed reads of it.
 * Plain lookups turn missing or empty strings into null, while section readers fall back to
 * disabled or false values.
 */
package com.landaren.combo.config

import com.landaRen.support.utils.GsonUtils
import org.json.JSONObject

data class RuntimeConfig(
    private val configString: String
) {

    /**
     * Throws JSONException during construction if configString is not a JSON object.
     */
    private val runtimeJson = JSONObject(configString)

    private val extensionJson = runtimeJson.optJSONObject("ext") ?: JSONObject()

    /**
     * 用于传递一些独立于配置结构的扩展信息给插件层
     */
    fun extensionValue(key: String): String? =
        extensionJson.optString(key).let {
            // optString gives an empty string for a missing key, so missing and empty values both
            // become null.
            if (it == "") {
                null
            } else {
                it
            }
        }

    fun deviceLimitConfig(): DeviceLimitConfig? = try {
        val limitJsonObject = runtimeJson.optJSONObject("device_limit")
        val isEnable = limitJsonObject?.optBoolean("enable") == true
        val envs = limitJsonObject?.optString("enable_envs")
        // enable_envs is read as a string and then converted to a list; any exception here makes
        // the result null.
        DeviceLimitConfig(isEnable, GsonUtils.toList(envs, String::class.java))
    } catch (e: Exception) {
        // 解析异常则直接认为无限制
        null
    }

    fun vietnamRunTimeConfig(): VietnamRuntimeConfig {
        return try {
            val json = runtimeJson.optJSONObject("vietnam-configuration")
            val allow18 = json?.optBoolean("enable_logo_18") ?: false
            val allowLoginSkin = json?.optBoolean("enable_login_skin_change") ?: false
            VietnamRuntimeConfig(allow18, allowLoginSkin)
        } catch (ignore: Exception) {
            VietnamRuntimeConfig(false, false)
        }
    }

    fun defaultConsentConfig(): Boolean = try {
        runtimeJson.optJSONObject("consent")?.optBoolean("skip_consent") ?: false
    } catch (e: Throwable) {
        // 解析异常则直接设置为关闭
        false
    }

    fun load(key: String): String? = runtimeJson.optString(key).let {
        if (it == "") {
            null
        } else {
            it
        }
    }

    /**
     * Throws NullPointerException when game is missing or empty.
     */
    fun game() = load("game")!!
}
