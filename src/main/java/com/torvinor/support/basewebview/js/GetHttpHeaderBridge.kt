/*
 * Answers a page script's request for the native HTTP headers. It copies ComboNetClient's headers,
 * adds the game biz, the URL-encoded device name and a JSON content type, and returns them through
 * the inherited callback with code 0 and an empty message. It then reports the headers at once and
 * posts a second report with the page URLs to the main thread. When the companion RuntimeDirector
 * is set and reports a redirect for index 0 or 1, its invocationDispatch runs in place of the
 * whole method or of the posted report.
 */
package com.torvinor.support.basewebview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.torvinor.support.basewebview.h5log.WebH5ConstFunction
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class GetHttpHeaderBridge : BaseCallbackBridge(){

    @Throws(UnsupportedEncodingException::class)
    override fun invoke(webView: WebView?, data: JSONObject?, callback: String?, webviewType: WebviewType?, webviewName: String?) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, webView, data, callback, webviewType, webviewName)
                return
            }
        }
        // toMutableMap returns a new map, so the keys added below do not change the client's own
        // header map.
        val header = ComboNetClient.getHttpHeader().toMutableMap()
        header["x-rpc-game_biz"] = SDKInfo.gameBiz()
        // Encoding keeps non-ASCII or spaced device names valid as a header value; for example, My
        // Phone becomes My+Phone. The charset name can throw UnsupportedEncodingException, which
        // this method declares.
        header["x-rpc-device_name"] = URLEncoder.encode(DeviceUtils.getUserName(ComboApplication.getContext()), "utf-8")
        header["Content-Type"] = "application/json"
        callback(webView, callback, 0, "", header)
        val event = HashMap<String, String>()
        event["http_header"] = JSONHelper.toJSONString(header)
        WebviewH5Log.h5Report(WebH5ConstFunction.BRIDGE_JS_CALL_COMBO_GET_HTTP_HEADER_CALLBACK, webviewName, event, webviewType)
        // WebView getters such as url have to be read on the UI thread, so this report runs later
        // there, after the callback has already been sent.
        Handler(Looper.getMainLooper()).post {
            m__m?.let {
                if (it.isRedirect(1)) {
                    it.invocationDispatch(1, null, webView, callback)
                    return@post
                }
            }
            WebviewH5Log.jsReport("GetHttpHeaderBridge", webView?.url, webView?.originalUrl, callback)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
