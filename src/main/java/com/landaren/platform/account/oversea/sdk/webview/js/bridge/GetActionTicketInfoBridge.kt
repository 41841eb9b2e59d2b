/*
 * Hands the page a JSON object that is fixed when the bridge is built. It answers only the WebView
 * passed in at construction. A call from any other WebView gets no reply, only an error log that
 * includes the response data.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

internal class GetActionTicketInfoBridge(
    private val originalWebView: WebView,
    private val responseData: JSONObject
) : BaseCallbackBridge() {

    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        if (this.originalWebView == webView) {
            callback(webView, callbackName, 0, "", responseData)
            LogUtils.d("GetActionTicketInfoBridge is invoked, request=${requestData}, response=${responseData} callback=${callbackName}")
        } else {
            LogUtils.e("GetActionTicketInfoBridge is invoked from different webview, request=${requestData}, response=${responseData}, callback=${callbackName}")
        }
    }

}
