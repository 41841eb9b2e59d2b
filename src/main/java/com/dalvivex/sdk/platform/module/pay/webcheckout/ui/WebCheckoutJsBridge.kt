/*
 * Connects a checkout WebView to native code in both directions. Page scripts call execCmd with a
 * command string. It hops to the main thread and drops the command unless the WebView's current
 * page origin is one of the two WebCheckoutUrlBuilder domains. Otherwise it dispatches either
 * straight to a Callback method or through a handler that parses query parameters out of the
 * command. Native code pushes events back by building a JSON object with a type and optional data
 * and passing it to publishEvent, which runs a publish call in the page on the main thread. Each
 * method of the class first checks the static runtimeDirector; when isRedirect returns true for
 * its index, the method hands its arguments to invocationDispatch instead of running its own body.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.net.toUri
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutUrlBuilder
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

/**
 * JS bridge between the Checkout WebView and native code.
 *
 * WebView → Native: JS calls `MiHoYoSDKInvoke.execCmd(cmd)` (exposed via addJavascriptInterface named MiHoYoSDKInvoke)
 * Native → WebView: evaluateJavascript("miHoYoGameJSSDK.publish(" + json + ")")
 *
 * Threading notes:
 * - [execCmd] is called on a WebView background thread; it posts to [mainHandler] so that
 *   native work (startActivity, callbacks) runs on the main thread.
 * - [publishEvent] likewise posts evaluateJavascript to the main thread.
 */
class WebCheckoutJsBridge(
    private val context: Context,
    private val webView: WebView,
    private val callback: Callback
) {

    /**
     * The bridge calls these on the main thread, from execCmd's posted block or the handlers it
     * reaches. onActionResult has an empty default body, so implementers may leave it out.
     */
    interface Callback {
        /** Called when H5 sends pay_ready. */
        fun onPayReady()
        /** Called when H5 sends pay_success. */
        fun onPaySuccess(orderId: String)
        /** Called when H5 sends pay_js_exception. */
        fun onPayJsException()
        /** Called when H5 sends pay_jwt_reload. */
        fun onPayJwtReload()
        /** Called when H5 sends pay_open_gpb_and_close_checkout_page. */
        fun onOpenGpbAndCloseCheckoutPage()
        /** Called when H5 sends close — close WebView. */
        fun onCloseWebview()
        /** Called when H5 sends load_url with a new URL. */
        fun onLoadUrl(url: String, apm: String?, isAction: Boolean)
        fun onActionClose()
        /** Called when H5 sends action_result. */
        fun onActionResult(redirectResult: String?, hyvPaymentId: String?) {
        }
    }

    companion object {
        const val TAG = "WebCheckoutJsBridge"

        /**
         * Name to register this bridge under with addJavascriptInterface, as the class comment
         * describes, so that page scripts can reach execCmd.
         */
        const val JS_INTERFACE_NAME = "MiHoYoSDKInvoke"

        // WebView → Native cmd values
        const val CMD_PAY_READY = "pay_ready"
        /**
         * Matched by prefix in execCmd, so the command may carry a query string such as
         * pay_success?order_id=42 or arrive bare.
         */
        const val CMD_PAY_SUCCESS = "pay_success"
        const val CMD_PAY_JS_EXCEPTION = "pay_js_exception"
        /**
         * Matched exactly, so close with any suffix falls through to the unknown-command branch.
         */
        const val CMD_CLOSE = "close"
        /**
         * Matched by prefix and parsed by handleLoadUrl for its url, apm and type parameters.
         */
        const val CMD_LOAD_URL = "load_url"
        const val CMD_PAY_JWT_RELOAD = "pay_jwt_reload"
        const val CMD_PAY_OPEN_GPB_AND_CLOSE_CHECKOUT = "pay_open_gpb_and_close_checkout_page"

        // Native → JS event types
        const val EVENT_PAY_NEW_TOKEN = "PAY_NEW_TOKEN"
        const val EVENT_PAY_ACTION_CLOSE = "PAY_ACTION_CLOSE"

        // Action page cmd values and event types
        const val CMD_OPEN_URL = "open_url"
        /**
         * Matched by prefix for incoming commands; the same string serves as EVENT_ACTION_RESULT
         * for outgoing events.
         */
        const val CMD_ACTION_RESULT = "action_result"
        const val EVENT_ACTION_RESULT = "action_result"

        /**
         * A null value leaves every method on its normal path; when set, each method asks it about
         * its own index before doing anything else.
         */
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Bound to the main looper, so incoming commands and outgoing JS calls run on the UI thread
     * whatever thread calls the bridge.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // ==================== WebView → Native ====================

    @JavascriptInterface
    fun execCmd(cmd: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, cmd)
            return
        }
        LogUtils.d("$TAG: execCmd called with cmd=$cmd")
        // Null or blank commands are dropped before posting, which lets the posted block treat cmd
        // as non-null.
        if (cmd.isNullOrBlank()) {
            LogUtils.w("$TAG: execCmd received empty command")
            return
        }
        // Post to main thread so native work does not block WebView's internal JS thread
        mainHandler.post {
            // This posted block has its own redirect index and passes a null receiver with the
            // bridge after cmd.
            val runtimeDirector2 = WebCheckoutJsBridge.runtimeDirector
            if (runtimeDirector2 != null && runtimeDirector2.isRedirect(9)) {
                runtimeDirector2.invocationDispatch(9, null, cmd, this)
                return@post
            }
            // Only the checkout domain's own page may command the pay, not a site it went on to.
            val origin = webView.url?.toUri()?.let { "${it.scheme}://${it.host}" }
            if (origin != WebCheckoutUrlBuilder.DOMAIN_PROD && origin != WebCheckoutUrlBuilder.DOMAIN_TEST) {
                LogUtils.w("$TAG: execCmd from $origin ignored")
                return@post
            }
            when {
                // Exact checks and prefix checks are mixed in this order. A prefix case catches
                // anything starting with its keyword, so open_url?url=U reaches handleOpenUrl.
                cmd == CMD_CLOSE -> callback.onCloseWebview()
                // Unlike the other cases, this one launches an external activity instead of
                // calling back.
                cmd.startsWith(CMD_OPEN_URL) -> handleOpenUrl(cmd)
                cmd == CMD_PAY_READY -> callback.onPayReady()
                cmd == CMD_PAY_JS_EXCEPTION -> callback.onPayJsException()
                cmd == CMD_PAY_JWT_RELOAD -> callback.onPayJwtReload()
                cmd == CMD_PAY_OPEN_GPB_AND_CLOSE_CHECKOUT -> callback.onOpenGpbAndCloseCheckoutPage()
                cmd.startsWith(CMD_PAY_SUCCESS) -> handlePaySuccess(cmd)
                cmd.startsWith(CMD_LOAD_URL) -> handleLoadUrl(cmd)
                cmd.startsWith(CMD_ACTION_RESULT) -> handleActionResult(cmd)
                else -> LogUtils.w("$TAG: Unknown execCmd: $cmd")
            }
        }
    }

    // ==================== Native → WebView ====================

    /**
     * Push a new JWT token to the H5 page.
     */
    fun sendPayNewToken(
        jwt: String = "",
        orderNo: String = "",
        retcode: Int = 0,
        message: String = ""
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, jwt, orderNo, retcode, message)
            return
        }
        // All four keys are always written, so the page sees the same shape whether or not the
        // caller passes values; retcode defaults to 0.
        val data = JSONObject().apply {
            put("jwt", jwt)
            put("order_no", orderNo)
            put("retcode", retcode)
            put("message", message)
        }
        // The event envelope is type plus data; publishEvent serialises it into the page call.
        val event = JSONObject().apply {
            put("type", EVENT_PAY_NEW_TOKEN)
            put("data", data)
        }
        publishEvent(event)
    }

    /**
     * Notify H5 that the action page has closed.
     */
    fun sendPayActionClose() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }
        // This event carries only a type and no data key.
        val event = JSONObject().apply {
            put("type", EVENT_PAY_ACTION_CLOSE)
        }
        publishEvent(event)
    }

    /**
     * Notify H5 that the action result has been returned.
     */
    fun sendActionResult(redirectResult: String?, hyvPaymentId: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, redirectResult, hyvPaymentId)
            return
        }
        val data = JSONObject().apply {
            // Null arguments become empty strings because org.json drops a key put with null; this
            // way both keys always reach the page as strings.
            put("redirectResult", redirectResult ?: "")
            put("hyvPaymentId", hyvPaymentId ?: "")
        }
        val event = JSONObject().apply {
            put("type", EVENT_ACTION_RESULT)
            put("data", data)
        }
        publishEvent(event)
    }

    private fun publishEvent(eventJson: JSONObject) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, eventJson)
            return
        }
        // The JSONObject's toString is inlined as a JS object literal, for example
        // publish({"type":"PAY_ACTION_CLOSE"}). The string is built on the caller's thread and
        // only evaluated after posting.
        val js = "javascript:miHoYoGameJSSDK.publish($eventJson)"
        // Posting lets the send methods be called from any thread.
        mainHandler.post {
            val runtimeDirector2 = WebCheckoutJsBridge.runtimeDirector
            if (runtimeDirector2 != null && runtimeDirector2.isRedirect(10)) {
                runtimeDirector2.invocationDispatch(10, null, this, js)
                return@post
            }
            // The value the page returns is only logged; the bridge does not act on it.
            webView.evaluateJavascript(js) { result ->
                LogUtils.d("$TAG: publishEvent result: $result")
            }
        }
    }

    // ==================== Internal handlers ====================

    private fun handlePaySuccess(cmd: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, cmd)
            return
        }
        // cmd format: "pay_success?order_id=xxx"
        val orderId = try {
            // Without a query string the id is empty rather than null, so onPaySuccess always gets
            // a non-null value.
            if (cmd.contains("?")) {
                Uri.parse("scheme://$cmd").getQueryParameter("order_id") ?: ""
            } else {
                ""
            }
        } catch (e: Exception) {
            // A parse failure still falls through to onPaySuccess, with an empty id.
            LogUtils.e("$TAG: Failed to parse pay_success command: $cmd", e)
            ""
        }
        LogUtils.d("$TAG: pay_success - orderId=$orderId")
        callback.onPaySuccess(orderId)
    }

    private fun handleOpenUrl(cmd: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, cmd)
            return
        }
        try {
            val uri = Uri.parse("scheme://$cmd")
            val urlToOpen = uri.getQueryParameter("url")
            // A missing or blank url stops here without launching anything.
            if (urlToOpen.isNullOrBlank()) {
                LogUtils.w("$TAG: open_url missing url parameter")
                return
            }
            LogUtils.d("$TAG: open_url - url=$urlToOpen")
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity. The
            // URL opens in whatever app handles ACTION_VIEW for it.
            val intent = Intent(Intent.ACTION_VIEW, urlToOpen.toUri()).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Failures such as no app handling the URL are logged and swallowed, so the posted
            // block does not throw on the main thread.
            LogUtils.e("$TAG: Failed to handle open_url command: $cmd", e)
        }
    }

    private fun handleLoadUrl(cmd: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, cmd)
            return
        }
        // cmd format: "load_url?url=...&apm=...&type=..."
        try {
            val uri = Uri.parse("scheme://$cmd")
            val url = uri.getQueryParameter("url")
            val apm = uri.getQueryParameter("apm")
            // type is compared exactly, so a missing or different value gives false. For example,
            // load_url?url=U&apm=card&type=action yields U, card and true; apm stays null when
            // absent.
            val isAction = uri.getQueryParameter("type") == "action"
            if (url.isNullOrBlank()) {
                LogUtils.w("$TAG: load_url missing url parameter")
                return
            }
            callback.onLoadUrl(url, apm, isAction)
        } catch (e: Exception) {
            LogUtils.e("$TAG: Failed to parse load_url command: $cmd", e)
        }
    }

    private fun handleActionResult(cmd: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, cmd)
            return
        }
        try {
            val uri = Uri.parse("scheme://$cmd")
            // Neither parameter is required here; a missing one reaches onActionResult as null.
            val redirectResult = uri.getQueryParameter("redirectResult")
            val hyvPaymentId = uri.getQueryParameter("hyvPaymentId")
            LogUtils.d("$TAG: action_result - redirectResult=$redirectResult, hyvPaymentId=$hyvPaymentId")
            callback.onActionResult(redirectResult, hyvPaymentId)
        } catch (e: Exception) {
            LogUtils.e("$TAG: Failed to parse action_result command: $cmd", e)
        }
    }
}
