/*
 * Returns the device fingerprint to the page under device_fp with retcode 0. A missing holder or a
 * null result sends "", and a null callback name means no reply.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.webkit.WebView
import com.landaren.combo.devicefingerprint.DeviceFPSafeHolder
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

internal class DeviceFPBridge : BaseCallbackBridge() {
    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        callbackName?.let {
            callback(
                webView, it,
                0,
                "success",
                hashMapOf("device_fp" to (DeviceFPSafeHolder.getInstance()?.obtain() ?: ""))
            )
        }
    }
}
