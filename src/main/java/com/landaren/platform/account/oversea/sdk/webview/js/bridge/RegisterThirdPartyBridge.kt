package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.webview.TorvoVexWebView
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * The real-name page names the bridges a third-party script of it will call (data.binds, each
 * {"handler": NAME} or {"object": OBJECT, "method": METHOD}) and the script to run on the first
 * call (data.onTrigger, its %@ filled with the call's arguments); the web view arms them.
 */
internal class RegisterThirdPartyBridge(private val originalWebView: TorvoVexWebView) : BaseCallbackBridge() {
    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        if (originalWebView != webView) {
            LogUtils.e("VNRealnameWebV4 RegisterThirdPartyBridge invoked from different webview, callback=$callbackName")
            return
        }
        val array = requestData?.optJSONArray("binds")
        val binds = (0 until (array?.length() ?: 0)).mapNotNull { array?.optJSONObject(it) }.map {
            if (it.has("handler")) VNThirdPartyBind.MessageHandler(it.optString("handler"))
            else VNThirdPartyBind.ObjectMethod(it.optString("object"), it.optString("method"))
        }
        val onTrigger = requestData?.optString("onTrigger").orEmpty()
        if (binds.isEmpty() || onTrigger.isEmpty()) {
            callback(webView, callbackName, -1, "no binds or onTrigger", JSONObject())
            return
        }
        Handler(Looper.getMainLooper()).post {
            originalWebView.armThirdPartyBridge(binds, onTrigger)
            callback(webView, callbackName, 0, "", JSONObject())
        }
    }
}
