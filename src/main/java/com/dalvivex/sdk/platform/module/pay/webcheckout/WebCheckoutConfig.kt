/*
 * Reads the enable_web_checkout entry from the production ConfigCenter config as a JSONObject and
 * exposes an on/off switch and a timeout in seconds. Each getter re-reads and re-parses the entry
 * on every call. A missing entry or any exception gives the default (disabled, or
 * DEFAULT_TIMEOUT_SECONDS) instead of throwing.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.utils.JSONHelper

import org.json.JSONObject

/**
 * Web Checkout 功能配置读取工具类
 * 从 ConfigCenter 读取 `enable_web_checkout` 配置，支持开关和超时时间配置。
 *
 * 配置格式：
 * ```json
 * {
 *   "enabled": true,
 *   "timeout_seconds": 5
 * }
 * ```
 */
object WebCheckoutConfig {
    const val TAG = "WebCheckoutConfig"

    /** 默认超时时间（秒） */
    const val DEFAULT_TIMEOUT_SECONDS = 5

    /**
     * 是否启用 Web Checkout 功能
     *
     * @return true 表示启用，false 表示禁用
     */
    fun isEnabled(): Boolean {
        return try {
            val configJson = getConfigJson()
            if (configJson == null) {
                LogUtils.d("$TAG: Config not found, Web Checkout disabled")
                return false
            }
            // A missing "enabled" key gives false.
            val enabled = configJson.optBoolean("enabled", false)
            LogUtils.d("$TAG: isEnabled=$enabled")
            enabled
        } catch (e: Exception) {
            LogUtils.e("$TAG: Failed to parse config: ${e.message}")
            false
        }
    }

    /**
     * 获取降级超时时间（秒）
     *
     * @return 超时时间（秒），默认 5 秒
     */
    fun getTimeoutSeconds(): Int {
        return try {
            val configJson = getConfigJson()
            if (configJson == null) {
                LogUtils.d("$TAG: Config not found, using default timeout: ${DEFAULT_TIMEOUT_SECONDS}s")
                return DEFAULT_TIMEOUT_SECONDS
            }
            // optInt coerces numeric values, so 7.9 becomes 7. No range check is applied, so zero
            // or negative values are returned as is.
            val seconds = configJson.optInt("timeout_seconds", DEFAULT_TIMEOUT_SECONDS)
            LogUtils.d("$TAG: timeout_seconds=$seconds")
            seconds
        } catch (e: Exception) {
            LogUtils.e("$TAG: Failed to parse timeout: ${e.message}")
            DEFAULT_TIMEOUT_SECONDS
        }
    }

    /**
     * 从 ConfigCenter 读取 Web Checkout 配置 JSON 对象
     *
     * @return JSONObject 配置对象，如果不存在则返回 null
     */
    private fun getConfigJson(): JSONObject? {
        val props = ConfigCenter.prodConfig()
            .config
            .get("enable_web_checkout")
            ?: return null
        // The entry is serialized to a JSON string and parsed again, so it must serialize to a
        // JSON object. Anything else makes JSONObject throw, and both getters catch that.
        val str = JSONHelper.toJSONString(props)
        return JSONObject(str)
    }
}
