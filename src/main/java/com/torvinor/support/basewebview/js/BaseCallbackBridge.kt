/*
 * Builds a JSON reply with "retcode", "message" and "data" fields and delivers it to a page by
 * evaluating a call to the named JavaScript function on the WebView's UI thread. A null or empty
 * message becomes "", and a null data map becomes an empty object.
 */
package com.torvinor.support.basewebview.js

import android.webkit.WebView

import com.landaRen.support.utils.LogUtils

import org.json.JSONObject

abstract class BaseCallbackBridge : BaseBridge {
    private val funcNameRegex = Regex("""^[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*$""")

    private fun checkData(data: Map<String, Any?>?): JSONObject {
        val dataObj = JSONObject()
        if (data != null) {
            data.keys.forEach { key ->
                if (data[key] == null) {
                    // Null values are stored as empty strings so that every key still appears in
                    // the JSON sent to the page.
                    dataObj.put(key, "")
                } else {
                    dataObj.put(key, data[key])
                } // end if else
            }
        }
        return dataObj
    }

    fun callback(
        webView: WebView?,
        funcName: String?,
        code: Int,
        msg: String?,
        data: Map<String, Any?>?
    ) {
        if (funcName == null || !funcNameRegex.matches(funcName)) return
        val dataJSON = JSONObject()
        dataJSON.put("retcode", code)
        dataJSON.put("message", if (msg.isNullOrEmpty()) "" else msg)
        dataJSON.put("data", checkData(data))
        webView?.post {
            // For funcName "cb" and code 0 with no message or data, the script is
            // cb({"retcode":0,"message":"","data":{}}).
            val script = "$funcName($dataJSON)"
            LogUtils.d("callback script：${script}")
            webView.evaluateJavascript(script, null)
        }
    }
}
