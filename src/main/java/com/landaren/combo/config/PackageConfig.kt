/*
 * Reads a packaged JSON config once, on first use, and hands out per-module sections of it. Each
 * section accessor returns a new empty JSONObject when its key is absent or not an object, so
 * callers never get null.
 */
package com.landaren.combo.config

import android.content.Context
import org.json.JSONObject

class PackageConfig(context: Context) {

    companion object {
        const val PACKAGE_CONFIG_NAME = "sdk/package_config.json"

        const val ACCOUNT_MODULE = "account-mdk-cn"
        const val HOTFIX = "combo-hotfix"
        const val WEBVIEW = "webview"
        const val GOOGLE_GAME_SERVICE_MODULE = "game-service"
        const val NOTICE_MODULE = "NoticeModule"

    }

    /**
     * Kotlin's lazy runs the loader only at the first read of packageConfig and caches the result
     * for later calls.
     */
    private val packageConfigDelegate = lazy(PackageConfigLoader(context))

    private val packageConfig: JSONObject by packageConfigDelegate

    fun packageConfig() = packageConfig

    fun accountConfig() = packageConfig.opt(ACCOUNT_MODULE) as? JSONObject ?: JSONObject()

    fun hotFixConfig() = packageConfig.opt(HOTFIX) as? JSONObject ?: JSONObject()

    fun webViewConfig() = packageConfig.opt(WEBVIEW) as? JSONObject ?: JSONObject()

    fun googleGameServiceConfig() =
        packageConfig.opt(GOOGLE_GAME_SERVICE_MODULE) as? JSONObject ?: JSONObject()

    fun noticeConfig() =
        packageConfig.opt(NOTICE_MODULE) as? JSONObject ?: JSONObject()

}
