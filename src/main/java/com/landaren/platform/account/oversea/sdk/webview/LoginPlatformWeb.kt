/*
 * Supplies the query string shared by login-platform web pages. Each sealed subclass, such as
 * AgeGateUrl, builds its own URL and calls getParams. getParams gathers language, app, client,
 * theme, game and SDK version values, lets the caller's entries replace any with the same key, and
 * encodes the map with asUrlParams. Each helper reads TorvoVexInfo when it is called, so every new
 * URL picks up changes.
 */
package com.landaren.platform.account.oversea.sdk.webview

import android.content.res.Configuration
import com.landaren.platform.account.oversea.sdk.HoYoverseProducts
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.WebviewTheme
import com.landaren.platform.account.oversea.sdk.internal.utils.CommUtils

internal sealed class LoginPlatformWeb : WebUrl() {

    private fun appId(): String {
        return TorvoVexInfo.appId
    }

    private fun appVersion(): String {
        return TorvoVexInfo.appVersion
    }

    private fun clientType(): String {
        return TorvoVexInfo.clientType.toString()
    }

    private fun theme(): String {
        // The theme is "<theme>-<productName>". For HOYOLAB the theme follows the system night
        // setting instead of TorvoVexInfo.webviewTheme.
        return when (TorvoVexInfo.product) {
            HoYoverseProducts.HOYOLAB -> {
                // HoYoLAB 跟随系统深色模式：系统为夜间模式时使用 "dark-hoyolab"，否则使用 "light-hoyolab"
                val uiMode =
                    TorvoVexInfo.applicationContext?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
                // A missing context or configuration gives a null uiMode, which is not
                // UI_MODE_NIGHT_YES, so the light theme is chosen.
                return if (uiMode != Configuration.UI_MODE_NIGHT_YES) {
                    WebviewTheme.LIGHT.value + "-" + HoYoverseProducts.HOYOLAB.productName
                } else {
                    WebviewTheme.DARK.value + "-" + HoYoverseProducts.HOYOLAB.productName
                }
            }

            else -> {
                return TorvoVexInfo.webviewTheme.value + "-" + TorvoVexInfo.product.productName
            }
        }
    }

    private fun gameBiz(): String {
        return TorvoVexInfo.gameBiz
    }

    /**
     * With the default empty map, only the shared parameters are sent.
     */
    fun getParams(customParams: Map<String, String> = mapOf()): String {
        val params = mutableMapOf(
            "lang" to lang(),
            "app_id" to appId(),
            "app_version" to appVersion(),
            "client_type" to clientType(),
            "theme" to theme(),
            "game_biz" to gameBiz(),
            // 添加sdk版本号
            "sdk_version" to CommUtils.getExtractedSdkVersion(),
        )

        // 将自定义参数添加到params中，如果key已存在，将覆盖原有的值
        params.putAll(customParams)

        return asUrlParams(params)
    }
}
