/*
 * Ends a page's flow when it reports that its sign-in is invalid. The caller is checked against
 * the bridge's own web view, the request is logged, and onError is posted to the main thread.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/** The page reports that its sign-in is no longer valid ("errorCallback"): onError runs on the main thread. */
internal class ErrorCallbackBridge(
    private val originalWebView: WebView,
    private val onError: () -> Unit,
) : BaseCallbackBridge() {
    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        if (originalWebView != webView) {
            LogUtils.e("ErrorCallbackBridge invoked from different webview, callback=$callbackName")
            return
        }
        LogUtils.i("ErrorCallbackBridge invoked, request=$requestData")
        // JavaScript interface calls arrive off the main thread, so posting runs onError on the
        // main looper after invoke returns.
        Handler(Looper.getMainLooper()).post { onError() }
    }
}
