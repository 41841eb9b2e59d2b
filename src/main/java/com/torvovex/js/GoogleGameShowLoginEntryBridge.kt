/*
 * Answers a WebView JavaScript bridge call asking whether the Google game service sign-in entry
 * should be shown. On the main looper, a missing module gives LOGIN_ENTRY_HIDE at once. Otherwise
 * the module's check result becomes 1 or 0 under the key show.
 */
package com.torvovex.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.combo.framework.ComboInternal
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * 获取谷歌游戏服务登录入口是否展示
 */
class GoogleGameShowLoginEntryBridge : BaseCallbackBridge() {

    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        Handler(Looper.getMainLooper()).post {
            if (ComboInternal.googleGameServiceModule() == null) {
                // The missing-module case sends code 0 and "success" like a normal answer, so the
                // page only sees show = 0 and cannot tell it from a check that returned false.
                return@post callback(
                    webView,
                    callbackName,
                    0,
                    "success",
                    mutableMapOf(
                        RET_KEY to LOGIN_ENTRY_HIDE
                    )
                )
            }

            ComboInternal.googleGameServiceModule()?.checkShowGoogleGameServiceLoginEntry { isShow ->
                callback(
                    webView,
                    callbackName,
                    0,
                    "success",
                    mutableMapOf(
                        RET_KEY to if (isShow) LOGIN_ENTRY_SHOW else LOGIN_ENTRY_HIDE
                    )
                )
            }
        }
    }

    companion object {
        const val GOOGLE_GAME_SHOW_LOGIN_ENTRY_BRIDGE = "checkShowGoogleGameServiceLoginEntry"
        const val RET_KEY = "show"
        /**
         * The page reads these integers under RET_KEY, not booleans: 1 means show the entry, 0
         * means hide it.
         */
        const val LOGIN_ENTRY_SHOW = 1
        const val LOGIN_ENTRY_HIDE = 0
    }
}
