/*
 * Closes a passport page's flow when that page asks. Only the web view the bridge was built for is
 * heard, and onClose is posted to the main thread.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/** The page asks to be closed ("closeWeb"): onClose runs on the main thread. */
internal class CloseWebBridge(
    private val originalWebView: WebView,
    private val onClose: () -> Unit,
) : BaseCallbackBridge() {
    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        // Calls from any other web view are logged and dropped, so another page cannot close this
        // flow.
        if (originalWebView != webView) {
            LogUtils.e("CloseWebBridge invoked from different webview, callback=$callbackName")
            return
        }
        Handler(Looper.getMainLooper()).post { onClose() }
    }
}
