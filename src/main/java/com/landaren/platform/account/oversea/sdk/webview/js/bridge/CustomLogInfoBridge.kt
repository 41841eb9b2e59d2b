/*
 * Answers the page with the extra tracking parameters, read at each call. They are nested under
 * extra_info beside code 200 in a retcode 0 reply. With no callback name, nothing is done.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * Returns the extra tracking parameters to the web page.
 */
class CustomLogInfoBridge : BaseCallbackBridge() {
    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        callbackName?.let {
            // With no provider or a null result, an empty object is sent. Null keys turn into ""
            // and then share one entry.
            val extraTrackingMap = TorvoVexInfo.extraTrackingParamProvider?.getParam() ?: hashMapOf()
            callback(
                webView, it,
                0,
                "success",
                hashMapOf(
                    "code" to 200,
                    "extra_info" to checkData(extraTrackingMap.mapKeys { it.key.orEmpty() })
                )
            )
        }
    }
}
