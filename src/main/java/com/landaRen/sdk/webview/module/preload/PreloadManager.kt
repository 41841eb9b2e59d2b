/*
 * Preloads the game's web page once the game has been entered, in the web view named
 * preload_webview_name, so that its first show is quick. Whether and what to preload comes from
 * the client config (webview_config_enabled, webview_config_url); the game's env and game biz go
 * along in the page's query.
 */
package com.landaRen.sdk.webview.module.preload

import android.app.Activity
import android.net.Uri
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.sdk.webview.common.utils.LogUtils
import com.landaRen.sdk.webview.constants.Keys
import com.landaRen.sdk.webview.entity.event.ConfigEntity
import com.landaren.combo.config.ConfigCenter
import java.lang.ref.WeakReference

object PreloadManager {
    var env: String? = null
    var gameBiz: String? = null

    private var activity: WeakReference<Activity>? = null
    private var gameEntered = false
    private var preloaded = false

    fun load(activity: Activity) {
        this.activity = WeakReference(activity)
        if (gameEntered) preload()
    }

    fun notifyEnterGame() {
        gameEntered = true
        preload()
    }

    private fun preload() {
        val activity = activity?.get() ?: return
        val config = ConfigEntity()
        val clientConfig = ConfigCenter.prodConfig().config
        config.setEnable(clientConfig[Keys.WEBVIEW_CONFIG_ENABLED]?.toString() == "true")
        config.setUrl(clientConfig[Keys.WEBVIEW_CONFIG_URL]?.toString())
        if (preloaded || !config.isEnable() || config.getUrl().isNullOrEmpty()) {
            LogUtils.d("preload skipped: preloaded=$preloaded enable=${config.isEnable()} url=${config.getUrl()}")
            return
        }
        preloaded = true
        val url = Uri.parse(config.getUrl()).buildUpon()
            .appendQueryParameter("env", env ?: "")
            .appendQueryParameter("game_biz", gameBiz ?: "")
            .build().toString()
        MiHoYoWebview.init(activity, Keys.PRELOAD_WEBVIEW_NAME)
        MiHoYoWebview.load(Keys.PRELOAD_WEBVIEW_NAME, url)
    }
}
