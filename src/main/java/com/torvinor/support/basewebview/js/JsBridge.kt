/*
 * Connects page script and native code over one WebView. postMessage is exposed to JavaScript: it
 * parses a JSON message, lets JsFactory pick a BaseBridge from it, runs that bridge with the
 * message's data and callback name, and then reports the raw message. callMiHoYoGameJS works in
 * the other direction: it passes an event's JSON to miHoYoGameJSSDK.publish in the page and hands
 * the script's result to an optional JSCallback. Each method first checks the companion
 * RuntimeDirector, and if it reports a redirect for that method's index (0 to 5), the method
 * returns invocationDispatch's result instead.
 */
package com.torvinor.support.basewebview.js

import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.basewebview.h5log.WebH5ConstFunction
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.sdk.webview.entity.EventData
import com.torvinor.support.basewebview.js.notifyevent.JSCallback
import com.landaRen.sdk.webview.entity.event.MiHoYoGameJSEvent
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

/**
 * webviewType and webviewName are attached to every h5Report this bridge sends and are passed on
 * to each BaseBridge it invokes.
 */
class JsBridge(webView: WebView, private val webviewType: WebviewType, private val webviewName: String) {

    /** The bridge of an SDK screen's own web view, which opens in an activity and has no name. */
    constructor(webView: WebView) : this(webView, WebviewType.WEBVIEW_TYPE_ACTIVITY, "")

    /**
     * If redirect index 0 is active, the getter returns the dispatched WebView in place of the one
     * given to the constructor.
     */
    val webView: WebView = webView
        get() {
            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as WebView
                }
            }
            return field
        }

    /**
     * h5 调用 游戏 的方法
     * @param msg
     * example
     *  {
     *      "func": "sendMessage",
     *      "data": {"a": "b"},
     *      "callback": "post_message_callback"
     *  }
     */
    @JavascriptInterface
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun postMessage(msg: String?) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, msg)
                return
            }
        }
        // For the example message above, getData yields {"a":"b"} and getCallback yields
        // post_message_callback. msg is parsed once for each of these and once by JsFactory.
        LogUtils.d("js bridge post message : $msg")

        // 根据js回调JSONStr，调用对应的bridge方法，方法的实现都在各自的类中，通过func来确认，这里会调用对应方法
        JsFactory.create(msg)?.invoke(webView, getData(msg), getCallback(msg), webviewType, webviewName)
        // This point is reached even when JsFactory finds no bridge, because the ?. call skips a
        // null. An exception thrown by a bridge's invoke leaves the method before this report.
        val event = HashMap<String, String?>()
        event["raw_msg"] = msg
        WebviewH5Log.h5Report(WebH5ConstFunction.BRIDGE_JS_CALL_COMBO_POST_MESSAGE, webviewName, event, webviewType)
    }

    /**
     * activity 调用 h5 的方法，适用于提供给game调用h5方法
     * @param event
     */
    fun <T : EventData> callMiHoYoGameJS(event: MiHoYoGameJSEvent<T>?) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, event)
                return
            }
        }
        // Passing no callback means the page script's return value is discarded.
        callMiHoYoGameJS(event, null)
    }

    /**
     * 提供给game调用h5方法，传递callback目的为了获取h5的回调
     * @param event
     * @param callback
     */
    fun <T : EventData> callMiHoYoGameJS(event: MiHoYoGameJSEvent<T>?, callback: JSCallback?) {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, event, callback)
                return
            }
        }
        // A null event is only logged, and no report is sent.
        if (event == null) {
            ComboLog.w("callMiHoYoGameJS but event is null!")
            return
        }
        val js = "javascript:miHoYoGameJSSDK.publish(" + event.toJSONString() + ")"
        // evaluateJavascript has to be called on the UI thread. Its result arrives later as a
        // JSON-encoded string, and the report below does not wait for it.
        webView.evaluateJavascript(js, object : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
                callback?.onCallback(value)
            }
        })
        val e = HashMap<String, String>()
        e["js_event"] = event.toJSONString()
        WebviewH5Log.h5Report(WebH5ConstFunction.ACTIVITY_BRIDGE_COMBO_SEND_TO_JS, webviewName, e, webviewType)
    }

    /**
     * 通过h5的回调来获取data字段
     * @param msg
     * @return
     */
    private fun getData(msg: String?): JSONObject? {
        m__m?.let {
            if (it.isRedirect(4)) {
                return it.invocationDispatch(4, this, msg) as JSONObject?
            }
        }
        // A null or empty msg returns null without parsing, so the bridge gets null data.
        if (TextUtils.isEmpty(msg)) {
            return null
        }
        try {
            // optJSONObject gives null when data is missing or is not an object; for example,
            // "data":"x" yields null. Malformed JSON throws, is logged, and ends in the null
            // below.
            return JSONObject(msg).optJSONObject("data")
        } catch (e: Exception) {
            LogUtils.e("get data error,msg : $msg , e : $e")
        }
        return null
    }

    /**
     * 通过h5的回调来获取callback字段
     * @param msg
     * @return
     */
    private fun getCallback(msg: String?): String? {
        m__m?.let {
            if (it.isRedirect(5)) {
                return it.invocationDispatch(5, this, msg) as String?
            }
        }
        if (TextUtils.isEmpty(msg)) {
            return null
        }
        try {
            // optString gives an empty string rather than null when callback is missing, and gives
            // "5" for "callback":5. The result is null only for empty input or a parse error.
            return JSONObject(msg).optString("callback")
        } catch (e: Exception) {
            LogUtils.e("get callback error,msg : $msg , e : $e")
        }

        return null
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
