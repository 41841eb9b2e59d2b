/*
 * Defines what a handler for one page script call receives: the web view, the message's data
 * object, the callback name, and the web view's type and name.
 */
package com.torvinor.support.basewebview.js

import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewType
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

/**
 *
 * function: js调用逻辑层
 */
interface BaseBridge : Cloneable {

    @Throws(UnsupportedEncodingException::class, JSONException::class)
    operator fun invoke(webView: WebView?, data: JSONObject?, callback: String?, webviewType: WebviewType?, webviewName: String?)

    /**
     * Makes clone public and narrows its return type, so a caller can copy a bridge instance.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): BaseBridge {
        return super.clone() as BaseBridge
    }

}
