package com.dalvivex.sdk.platform.common.js

import android.webkit.WebView
import com.landaRen.support.utils.LogUtils
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * A passport page's "resultCallback" call: the page tells which flow ended ("type", e.g.
 * forgot_password or email_register), its code ("retcode") and its result ("data"); calls from
 * other web views, and unknown types, are only logged.
 */
class WebNotifyBridge(
    private val originalWebView: WebView,
    private val notifyCallback: IWebNotifyBridgeCallback
) : BaseCallbackBridge() {

    enum class ResultCallbackType(val value: String) {
        FORGOT_PASSWORD("forgot_password"),
        EMAIL_REGISTER("email_register")
    }

    interface IWebNotifyBridgeCallback {
        fun onResultCallbackResult(type: ResultCallbackType, code: Int, resultObject: JSONObject?)
    }

    override fun invoke(webView: WebView?, data: JSONObject?, callback: String?, webviewType: WebviewType?, webviewName: String?) {
        val type = ResultCallbackType.values().firstOrNull { it.value == data?.optString("type") }
        if (webView != originalWebView || type == null) {
            LogUtils.e("WebNotifyBridge: no result for $data")
            return
        }
        notifyCallback.onResultCallbackResult(type, data!!.optInt("retcode"), data.optJSONObject("data"))
    }
}
