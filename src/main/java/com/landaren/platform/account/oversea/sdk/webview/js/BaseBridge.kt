package com.landaren.platform.account.oversea.sdk.webview.js

import android.webkit.WebView
import org.json.JSONObject

/**
 * A function of the SDK that a passport web page calls by name (see JsFactory): it gets the web
 * view, the call's data and the name of the page's function that takes the answer.
 */
interface BaseBridge {
    fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?)
}
