/*
 * Writes what happens to the web views (the calls of the game, see WebH5ConstFunction) into the
 * page log, one event per call: the function name, the web view's name and type, and the call's
 * parameters beside them; and each answer a JS bridge gives a page, with the page's address.
 */
package com.torvinor.support.basewebview.h5log

import com.landaren.combo.trace.H5LogProxy

object WebviewH5Log {

    fun h5Report(function: String, webviewName: String?, params: Map<String, String?>?, type: WebviewType?) {
        val event = HashMap<String, Any?>()
        params?.let { event.putAll(it) }
        event["function"] = function
        event["webview_name"] = webviewName ?: ""
        event["webview_type"] = type?.value ?: ""
        H5LogProxy.recordEvent(event)
    }

    fun jsReport(bridge: String, url: String?, originalUrl: String?, callback: String?) {
        H5LogProxy.recordEvent(hashMapOf<String, Any?>("function" to "js_callback", "bridge" to bridge,
            "url" to (url ?: ""), "original_url" to (originalUrl ?: ""), "callback" to (callback ?: "")))
    }
}
