/*
 * Gives bridges one way to answer the web page. The result code, message and data are wrapped in a
 * single JSON object and passed to a named JavaScript function in the WebView. The Map form goes
 * through checkData first, so both forms end in the same script call.
 */
package com.landaren.platform.account.oversea.sdk.webview.js

import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import org.json.JSONObject

abstract class BaseCallbackBridge : BaseBridge {
    /**
     * Accepts only identifiers joined by dots: "app.onResult" passes, but "f()" or "a b" fails.
     */
    private val callbackNameRegex = Regex("""^[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*$""")

    fun callback(
        webView: WebView,
        callbackName: String?,
        code: Int,
        msg: String?,
        dataMap: Map<String, Any?>?
    ) {
        callback(webView, callbackName, code, msg, checkData(dataMap))
    }

    fun callback(
        webView: WebView,
        callbackName: String?,
        code: Int,
        msg: String?,
        dataJson: JSONObject?
    ) {
        // A null or rejected name drops the reply without notice, and no script runs.
        if (callbackName == null || !callbackNameRegex.matches(callbackName)) return
        val resp = JSONObject()
        resp.put("retcode", code)
        resp.put("message", if (msg.isNullOrEmpty()) "" else msg)
        resp.put("data", dataJson)

        webView.post {
            // The callback name, a plain or dotted function name checked above, is the function
            // to call.
            val script = "${callbackName}($resp)"
            LogUtils.d("callback script：$script")
            webView.evaluateJavascript(script, null)
        }
    }

    fun checkData(data: Map<String, Any?>?): JSONObject =
        JSONObject().also { json ->
            data?.let {
                for (key in data.keys) {
                    // Null values become "", so the page never sees JSON null for a key. A null
                    // map gives {}.
                    if (data[key] == null) {
                        json.put(key, "")
                    } else {
                        json.put(key, data[key])
                    }
                }
            }
        }

}
