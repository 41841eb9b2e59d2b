package com.landaren.platform.account.oversea.sdk.webview.js

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import org.json.JSONObject

/**
 * What a passport web page reaches as MiHoYoSDKInvoke: postMessage takes
 * {"func": NAME, "data": {...}, "callback": FUNCTION} and runs the function registered as NAME.
 */
internal class JsBridge(private val webView: WebView) {

    @JavascriptInterface
    fun postMessage(msg: String?) {
        LogUtils.d("passport js bridge message: $msg")
        val message = runCatching { JSONObject(msg.orEmpty()) }.getOrNull() ?: return
        val func = message.optString("func")
        val bridge = JsFactory.get(func)
        if (bridge == null) {
            LogUtils.w("passport js bridge: nothing registered as $func")
            return
        }
        bridge.invoke(webView, message.optJSONObject("data"), message.optString("callback").ifEmpty { null })
    }
}
