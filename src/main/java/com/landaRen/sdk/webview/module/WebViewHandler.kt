/*
 * Sends the result of a system share back to a web page: shareCallback finds the cached
 * MiHoYoWebview by name and passes the callback name, code, message and data to its share bridge.
 * One instance is held by a private holder object and exposed through the companion.
 */
package com.landaRen.sdk.webview.module

import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.sdk.webview.common.utils.LogUtils

class WebViewHandler {

    companion object {
        var instance = HandlerHolder.holder
    }

    private object HandlerHolder {
        val holder = WebViewHandler()
    }

    // 空值处理
    private fun safeValue(param: Map<String, Any?>, key: String): String {
        return if (param[key] != null) {
            param[key]!!.toString()
        } else {
            ""
        }
    }

    /**
     * 系统分享回调
     */
    fun shareCallback(
        webViewName: String?,
        callbackName: String?,
        code: Int,
        msg: String?,
        data: Map<String, Any?>?
    ) {
        try {
            val cacheMiHoYoWebView = MiHoYoWebview.get(webViewName)
            // An unknown webview name ends the call with only a debug log.
            if (cacheMiHoYoWebView == null) {
                LogUtils.d("shareCallback failed | cacheMiHoYoWebView is null")
                return
            }
            // Nothing is sent if the content view or its bridge is null, and a null msg is sent as
            // an empty string.
            cacheMiHoYoWebView.contentWebView?.onMenuShareBridge?.callback(
                cacheMiHoYoWebView.contentWebView?.webView,
                callbackName,
                code,
                msg ?: "",
                data
            )
        } catch (e: Exception) {
            LogUtils.d("shareCallback", e)
        }
    }
}
