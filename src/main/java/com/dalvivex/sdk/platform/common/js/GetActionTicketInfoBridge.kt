package com.dalvivex.sdk.platform.common.js

import android.webkit.WebView
import com.landaRen.support.utils.LogUtils
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * Answers a passport page's "getActionTicketInfo" call with the action it is opened for (its type
 * and meta), but only to the web view it was registered for.
 */
class GetActionTicketInfoBridge(
    private val originalWebView: WebView,
    private val responseData: JSONObject
) : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callback: String?, webviewType: WebviewType?, webviewName: String?) {
        if (webView != originalWebView) {
            LogUtils.e("GetActionTicketInfoBridge is invoked from another web view")
            return
        }
        callback(webView, callback, 0, "", responseData.keys().asSequence().associateWith { responseData.opt(it) })
    }
}
