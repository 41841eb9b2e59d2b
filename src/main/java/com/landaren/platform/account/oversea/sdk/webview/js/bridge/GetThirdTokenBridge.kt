package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * The user center asks for a token of a third party ("getThirdToken", data.type e.g. "google") to
 * bind it: the SDK signs in there and the page gets the token, or -1 with the reason.
 */
internal class GetThirdTokenBridge(
    private val originalWebView: WebView,
    private val onAction: (UserCenterWebViewAction) -> Unit,
) : BaseCallbackBridge() {
    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        if (originalWebView != webView) {
            LogUtils.e("GetThirdTokenBridge invoked from different webview, callback=$callbackName")
            return
        }
        val type = TorvoVexWebviewThirdPartyType.entries.firstOrNull { it.name.equals(requestData?.optString("type"), true) }
        if (type == null) {
            callback(webView, callbackName, -1, "unknown third party ${requestData?.optString("type")}", JSONObject())
            return
        }
        Handler(Looper.getMainLooper()).post {
            onAction(UserCenterWebViewAction.NeedGetThirdToken(
                type,
                { token -> callback(webView, callbackName, 0, "", mapOf("token" to token)) },
                { reason -> callback(webView, callbackName, -1, reason, JSONObject()) },
            ))
        }
    }
}
