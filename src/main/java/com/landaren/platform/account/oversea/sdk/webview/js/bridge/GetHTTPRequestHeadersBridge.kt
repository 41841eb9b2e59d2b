/*
 * Gives the page in the WebView it was built with a set of x-rpc request headers, built fresh on
 * each call from TorvoVexInfo and the login lifecycle id. The headers go back as the data of a
 * retcode 0 reply. Calls from another WebView get only an error log and no callback.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import com.landaren.platform.utilities.LifecycleIdHelper
import java.net.URLEncoder
import org.json.JSONObject

internal class GetHTTPRequestHeadersBridge(private val originalWebView: WebView) :
    BaseCallbackBridge() {
    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        if (this.originalWebView == webView) {
            val header = JSONObject()
            // Values are URL-encoded as UTF-8 form data, so a space becomes "+". For example, the
            // device name "My Phone" is sent as "My+Phone".
            header.put(
                "x-rpc-language",
                URLEncoder.encode(TorvoVexInfo.languageCode, "utf-8")
            )
            header.put("x-rpc-app_id", URLEncoder.encode(TorvoVexInfo.appId, "utf-8"))
            header.put("x-rpc-app_version", URLEncoder.encode(TorvoVexInfo.appVersion, "utf-8"))
            // The SDK version is a fixed literal here and is not read from TorvoVexInfo.
            header.put(
                "x-rpc-sdk_version",
                URLEncoder.encode("2.3.0", "utf-8")
            )
            header.put("x-rpc-game_biz", URLEncoder.encode(TorvoVexInfo.gameBiz, "utf-8"))
            // client_type goes in as the plain string of its value, with no encoding.
            header.put("x-rpc-client_type", TorvoVexInfo.clientType.toString())
            header.put("x-rpc-device_id", URLEncoder.encode(TorvoVexInfo.deviceID, "utf-8"))
            header.put("x-rpc-device_fp", URLEncoder.encode(TorvoVexInfo.deviceFP, "utf-8"))
            header.put("x-rpc-device_name", URLEncoder.encode(TorvoVexInfo.deviceName, "utf-8"))
            header.put("x-rpc-device_model", URLEncoder.encode(TorvoVexInfo.deviceModel, "utf-8"))
            header.put("x-rpc-device_os", URLEncoder.encode(TorvoVexInfo.deviceOs, "utf-8"))
            header.put(
                "x-rpc-lifecycle_id",
                URLEncoder.encode(LifecycleIdHelper.getLoginLifecycleId(), "utf-8")
            )
            header.put(
                "x-rpc-package_name",
                URLEncoder.encode(TorvoVexInfo.packageName, "utf-8")
            )
            callback(webView, callbackName, 0, "", header)
            // This log is written right after callback returns, while the script itself is still
            // queued by webView.post.
            LogUtils.d("GetHTTPRequestHeadersBridge is invoked, request=${requestData}, response=${header} callback=${callbackName}")
        } else {
            LogUtils.e("GetHTTPRequestHeadersBridge is invoked from different webview, request=${requestData}, callback=${callbackName}")
        }
    }
}
