/*
 * Passes a page's flow result on to the SDK. After checking the calling web view, invoke maps the
 * page's "type" string to a ResultCallbackType and posts the type, retcode and data to the
 * callback on the main thread.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * The page tells the result of its flow ("resultCallback"): which flow ended ("type"), its code
 * ("retcode") and its result ("data"). A type the SDK does not know comes as UNKNOWN.
 */
internal class WebNotifyBridge(
    private val originalWebView: WebView,
    private val notifyCallback: IWebNotifyBridgeCallback,
) : BaseCallbackBridge() {

    enum class ResultCallbackType(val value: String) {
        EMAIL_REGISTER("email_register"),
        FORGOT_PASSWORD("forgot_password"),
        DELETE_ACCOUNT("delete_account"),
        SWITCH_ACCOUNT("switch_account"),
        CHANGE_PASSWORD("change_password"),
        VN_REALNAME_WEB_V4("vn_realname_web_v4"),
        /**
         * A missing type reads as "" and matches this entry. A null request or any unlisted string
         * also falls back to it.
         */
        UNKNOWN(""),
    }

    interface IWebNotifyBridgeCallback {
        fun onResultCallbackResult(resultCallbackType: ResultCallbackType, retCode: Int, dataJsonObject: JSONObject?)
    }

    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        if (originalWebView != webView) {
            LogUtils.e("WebNotifyBridge invoked from different webview, request=$requestData")
            return
        }
        val type = ResultCallbackType.entries.firstOrNull { it.value == requestData?.optString("type") }
            ?: ResultCallbackType.UNKNOWN
        Handler(Looper.getMainLooper()).post {
            // A missing retcode reads as 0 (optInt's default), and a null request also gives 0, so
            // the callback cannot tell a sent 0 from an absent code. Data is null when it is
            // missing or not a JSON object.
            notifyCallback.onResultCallbackResult(type, requestData?.optInt("retcode") ?: 0, requestData?.optJSONObject("data"))
        }
    }
}
