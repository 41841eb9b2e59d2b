/*
 * Handles a WebView JavaScript bridge call that starts Google game service sign-in and reports the
 * outcome back to the page. The work is posted to the main looper. With no module present, the
 * callback fires at once with LOGIN_FAILED; otherwise the module's completion sends LOGIN_SUCCESS
 * or LOGIN_FAILED under isAuthenticated.
 */
package com.torvovex.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.combo.framework.ComboInternal
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * 触发google game service 处理登录逻辑
 */
class GoogleGameServiceLoginBridge : BaseCallbackBridge() {

    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        Handler(Looper.getMainLooper()).post {
            // The callback always carries code 0 and "success", and the result sits only in
            // RET_KEY, so the page sees a missing module as a failed sign-in.
            val module = ComboInternal.googleGameServiceModule() ?: return@post callback(
                webView,
                callbackName,
                0,
                "success",
                mutableMapOf(
                    RET_KEY to LOGIN_FAILED
                )
            )
            module.loginGoogleGameService { isAuthenticated ->
                callback(
                    webView,
                    callbackName,
                    0,
                    "success",
                    mutableMapOf(
                        RET_KEY to if (isAuthenticated) LOGIN_SUCCESS else LOGIN_FAILED
                    )
                )
            }
        }
    }

    companion object {
        const val GOOGLE_GAME_LOGIN_BRIDGE = "googleGameServiceLogin"
        const val RET_KEY = "isAuthenticated"
        const val LOGIN_SUCCESS = 1
        const val LOGIN_FAILED = 0
    }
}
