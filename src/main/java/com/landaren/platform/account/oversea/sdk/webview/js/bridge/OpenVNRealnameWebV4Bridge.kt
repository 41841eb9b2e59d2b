/*
 * Lets the page in its own WebView ask the app to open the VN realname web V4 flow through onOpen,
 * with no callback to the page. Other WebViews only log a warning.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.webview.js.BaseBridge
import org.json.JSONObject

internal class OpenVNRealnameWebV4Bridge(
    private val originalWebView: WebView,
    private val onOpen: () -> Unit,
) : BaseBridge {
    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        if (originalWebView != webView) {
            LogUtils.w("VNRealnameWebV4 OpenVNRealnameWebV4Bridge invoked from different webview, callback=$callbackName")
            return
        }
        // onOpen is queued on the main looper, so it runs on the main thread and not inside this
        // call.
        Handler(Looper.getMainLooper()).post {
            onOpen()
        }
        LogUtils.d("VNRealnameWebV4 OpenVNRealnameWebV4Bridge invoked")
    }
}
