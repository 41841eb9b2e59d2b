/*
 * A WebView subclass that loads account pages and reports their state to a Callback. Each loadUrl
 * rewrites the URL, sets cookies, and stores the result as the origin URL. The BaseWebViewClient
 * subscriber then reports loading, content or error only for events whose URL equals that origin.
 * Back presses go through an optional CustomBackProcessor before the page history is used. After
 * armThirdPartyBridge, a script shim is injected at every page start and finish; it forwards calls
 * on the armed names to a native proxy, which fills the onTrigger template with their arguments
 * and runs it once per arming.
 */
package com.landaren.platform.account.oversea.sdk.webview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.AgeGateManager
import com.landaren.platform.account.oversea.sdk.manager.ServerRegionManager
import com.landaren.platform.account.oversea.sdk.webview.js.JsBridge
import com.landaren.platform.account.oversea.sdk.webview.js.JsFactory
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.VNThirdPartyBind
import com.landaren.platform.account.oversea.sdk.webview.webclient.BaseWebViewClient
import com.landaren.platform.utilities.LogRetentionHelper

import org.json.JSONArray

public class TorvoVexWebView : WebView {

    /**
     * Loading, content and error calls come from the BaseWebViewClient subscriber and concern only
     * the origin URL; titles come from the chrome client after filtering.
     */
    public interface Callback {
        public fun onShowLoading()

        public fun onHideLoading()

        public fun onShowError()

        public fun onShowContent()

        public fun onReceivedTitle(title: String)
    }


    /**
     * Holds the URL as rewritten in loadUrl; page events are compared with it, so events for any
     * other URL, such as subresources or a redirect target, do not change the state reported to
     * Callback.
     */
    private var originUrl: String = ""

    /**
     * Set once the origin page finishes without error and reset by each loadUrl; while it is true,
     * later start, finish and error events for the same URL fire no callbacks.
     */
    public var isSuccess: Boolean = false

    /**
     * Marks that the origin URL failed during this load so that finish does not report content;
     * finish clears it after its check.
     */
    private var isError: Boolean = false

    private var callback: Callback? = null

    /**
     * 页面跳转的返回处理，默认行为跳转到上一页面
     */
    private var customBackProcessor: CustomBackProcessor? = null

    /**
     * Empty means disarmed: injection then does nothing and the proxy rejects every call.
     */
    private var thirdPartyBinds: List<VNThirdPartyBind> = emptyList()

    /**
     * JS template with %@ placeholders, run on the first accepted trigger; null when disarmed.
     */
    private var thirdPartyOnTrigger: String? = null

    /**
     * Latches after the first trigger so the template runs at most once per arming; both arming
     * and disarming reset it.
     */
    private var thirdPartyTriggered: Boolean = false

    public constructor(context: Context) : super(context) {
        initView(context, null)
    }

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    public constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    public constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context, attrs)
    }

    /**
     * Every constructor ends here, so each instance gets the same chrome client, the
     * BaseWebViewClient whose subscriber is attached by the setWebViewClient override, the same
     * settings, and both JS interfaces.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                // Titles that start with http, are empty, or occur inside originUrl are not
                // forwarded, so a title that is just the URL or part of it never reaches Callback.
                if (!title.startsWith("http") &&
                    title.isNotEmpty() &&
                    !originUrl.contains(title)
                ) {
                    callback?.onReceivedTitle(title)
                }
                super.onReceivedTitle(view, title)
            }
        }
        // The property assignment goes through the overridden setWebViewClient below, which
        // attaches the load subscriber.
        webViewClient = BaseWebViewClient()
        overScrollMode = OVER_SCROLL_NEVER
        initWebSettings()
        addJavascriptInterface(JsBridge(this), "MiHoYoSDKInvoke")
        // Registers the proxy under the name the shim looks up; its onTrigger checks each call
        // against the armed binds.
        addJavascriptInterface(ThirdPartyProxy(), THIRD_PARTY_PROXY_NAME)
    }

    private fun initWebSettings() {
        with(settings) {
            // Appends a marker to the default user agent instead of replacing it.
            userAgentString += " miHoYoLogin/2.3.0"
            javaScriptEnabled = true
            blockNetworkImage = false
            useWideViewPort = true
            loadWithOverviewMode = true
            saveFormData = true
            setSavePassword(true)
            CookieManager.getInstance().setAcceptCookie(true)
            setSupportMultipleWindows(true)
            databaseEnabled = true
            setGeolocationEnabled(true)
            allowFileAccess = true
            domStorageEnabled = true
            pluginState = WebSettings.PluginState.ON_DEMAND
            cacheMode = WebSettings.LOAD_DEFAULT
            builtInZoomControls = true
            setDisplayZoomControls(false)
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            mediaPlaybackRequiresUserGesture = false
            // Fixes text scaling at 100 percent, so the system font size setting does not resize
            // the page.
            textZoom = 100
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    override fun loadUrl(url: String) {
        // Both flags are reset before each load, so a new page can report loading, content or
        // error again.
        isSuccess = false
        isError = false
        // The rewritten URL is the one loaded and stored in originUrl, so later page events must
        // match this form; the region cookie is set from the URL as it was passed in.
        var finalUrl = LogRetentionHelper.addLrsagQueryIfMinor(url)

        // Cookies are set before super.loadUrl, so they are in place for the first request.
        LogRetentionHelper.setLrsagCookie(finalUrl)
        ServerRegionManager.setBoxAndRegionCookie(url)
        AgeGateManager.setAgeGateCountryCookie(finalUrl)
        originUrl = finalUrl

        super.loadUrl(finalUrl)
        LogUtils.d("WebView loadUrl: $finalUrl")
    }


    /**
     * Hooks the page load events of a [BaseWebViewClient] to drive the loading / content / error callbacks.
     */
    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(client)
        // Only BaseWebViewClient instances get the subscriber; with any other client, Callback
        // receives no loading, content or error events.
        if (client is BaseWebViewClient) {
            client.setSubscriber(object : BaseWebViewClient.LoadUrlSubscriber {

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Re-inject on every page start; no-op when not armed.
                    injectThirdPartyBridgeShim()
                    // The loader is shown only for the origin URL and only until it has succeeded,
                    // so loads of other URLs do not bring it back.
                    if (url == originUrl && !isSuccess) {
                        callback?.onShowLoading()
                    }
                }

                override fun finish(view: WebView?, url: String?) {
                    // Inject again once the page has finished loading.
                    injectThirdPartyBridgeShim()
                    if (url == originUrl && !isSuccess && !isError) {
                        isSuccess = true
                        callback?.onHideLoading()
                        callback?.onShowContent()
                    }
                    // Clearing isError after the check lets a later finish of the same URL,
                    // reached without a new loadUrl, report content.
                    isError = false
                }

                override fun onError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    val errorUrl = request?.url?.toString()
                    // Only an error whose request URL equals originUrl counts; failed subresources
                    // leave the state unchanged.
                    if (errorUrl == originUrl && !isSuccess) {
                        isError = true
                        isSuccess = false
                        callback?.onHideLoading()
                        callback?.onShowError()
                    }
                }
            })
        }

    }

    public fun setCallback(callback: Callback) {
        this.callback = callback
    }

    public fun setCustomBackProcessor(customBackProcessor: CustomBackProcessor) {
        this.customBackProcessor = customBackProcessor
    }

    public fun setDefaultCustomBackProcessor(onClose: (Int) -> Unit) {
        // This processor claims every back press and asks the page to handle it; onClose receives
        // -20452 only when the script result is null, empty, or the JSON text null.
        customBackProcessor = object : CustomBackProcessor {
            override fun canGoBack(webView: TorvoVexWebView): Boolean {
                return true
            }

            override fun goBack(webView: TorvoVexWebView) {
                sendBackEvent(onClose)
            }
        }
    }

    private fun sendBackEvent(onClose: (Int) -> Unit) {
        evaluateJavascript("javascript:miHoYoGameJSSDK.publish({type:'accountActionBack'})") {
            // evaluateJavascript returns the JS result as JSON text, so a script that yields
            // nothing arrives as the string null; any other result leaves closing to the page.
            if (it.isNullOrEmpty() || it == "null") {
                onClose(-20452)
            }
        }
    }

    /**
     * Removes the handlers registered by name in JsFactory and disarms the shim, so later proxy
     * calls are ignored.
     */
    public fun unRegisterBridges() {
        JsFactory.unRegister("closeWeb")
        JsFactory.unRegister("resultCallback")
        JsFactory.unRegister("getHTTPRequestHeaders")
        JsFactory.unRegister("getActionTicketInfo")
        JsFactory.unRegister("getThirdToken")
        JsFactory.unRegister("errorCallback")
        JsFactory.unRegister("getRoleInfo")
        JsFactory.unRegister("registerThirdPartyBridge")
        JsFactory.unRegister("openVNWebviewRealname")
        disarmThirdPartyBridge()
    }

    override fun canGoBack(): Boolean {
        // A set processor's answer replaces the history check; the default processor always
        // returns true.
        return customBackProcessor?.canGoBack(this) ?: super.canGoBack()
    }

    override fun goBack() {
        // When a processor is set it handles back alone, and no history navigation takes place.
        customBackProcessor?.apply {
            goBack(this@TorvoVexWebView)
        } ?: super.goBack()
    }

    /**
     * Arms the third-party bridge: the shim for [binds] is injected on the following page loads, and
     * [onTrigger] is the JS template run on the first trigger.
     */
    internal fun armThirdPartyBridge(binds: List<VNThirdPartyBind>, onTrigger: String) {
        thirdPartyBinds = binds
        thirdPartyOnTrigger = onTrigger
        // Resetting the latch lets a new arming fire again even if an earlier one already ran;
        // arming itself injects nothing until the next page start or finish.
        thirdPartyTriggered = false
        LogUtils.d("VNRealnameWebV4 arm binds=$binds onTriggerLen=${onTrigger.length}")
    }

    public fun disarmThirdPartyBridge() {
        thirdPartyBinds = emptyList()
        thirdPartyOnTrigger = null
        thirdPartyTriggered = false
    }

    private fun injectThirdPartyBridgeShim() {
        if (thirdPartyBinds.isEmpty()) return
        // Exceptions from evaluateJavascript are logged rather than thrown, so a failed injection
        // does not interrupt the page event handlers.
        try {
            evaluateJavascript(buildThirdPartyShimJs(), null)
        } catch (e: Exception) {
            LogUtils.e("VNRealnameWebV4 injectShim error: $e")
        }
    }

    /**
     * 为每个 [VNThirdPartyBind] 在页面中注入对应的桥：
     *
     *  - [VNThirdPartyBind.MessageHandler]：`window.webkit.messageHandlers.<name>.postMessage(data)`，单参
     *  - [VNThirdPartyBind.ObjectMethod]：`<object>.<method>(command, params)`，双参
     *
     * 参数经 fwd 转成字符串数组交给 native，按顺序回填 onTrigger 的 %@ 占位。
     */
    private fun buildThirdPartyShimJs(): String {
        // Example: MessageHandler binds a and b give HANDLERS=['a','b'], and the shim answers
        // window.webkit.messageHandlers.a.postMessage(d) by forwarding name a with the one-element
        // array [d].
        val handlerNames = thirdPartyBinds
            .filterIsInstance<VNThirdPartyBind.MessageHandler>()
            .joinToString(",") { "'${it.name}'" }
        // ObjectMethod binds forward under their key, not their object or method name; object O,
        // method m and key k make O.m(c, p) send k with [c, p].
        val objectMethods = thirdPartyBinds
            .filterIsInstance<VNThirdPartyBind.ObjectMethod>()
            .joinToString(",") { "{o:'${it.objectName}',m:'${it.methodName}',key:'${it.key}'}" }

        // In the script, toStr keeps strings, turns null or undefined into empty strings and
        // JSON-encodes everything else, so native always receives a JSON array of strings;
        // existing messageHandlers entries are kept, and only the armed names are overwritten.
        return """
            (function(){
              try{
                var P='$THIRD_PARTY_PROXY_NAME';
                // 转发有序参数数组，native 按顺序回填 onTrigger 的 %@ 占位（对齐 iOS String(format:) 语义）。
                var toStr=function(v){ return (typeof v==='string')?v:(v==null?'':JSON.stringify(v)); };
                var fwd=function(name,args){
                  try{
                    if(window[P]){ window[P].onTrigger(name, JSON.stringify(args.map(toStr))); }
                  }catch(e){}
                };
                // iOS 风格：webkit.messageHandlers.<name>.postMessage(data) —— 单参，回填 1 个 %@
                var HANDLERS=[$handlerNames];
                if(HANDLERS.length>0){
                  window.webkit=window.webkit||{};
                  var mh=window.webkit.messageHandlers||{};
                  HANDLERS.forEach(function(n){
                    try{ mh[n]={postMessage:function(d){ fwd(n,[d]); }}; }catch(e){}
                  });
                  window.webkit.messageHandlers=mh;
                }
                // 安卓风格：<object>.<method>(command, params) —— 双参，原样透传，
                // 回填 2 个 %@（command→第1个, params→第2个），如 JsHandler.mobAppSDKexecute
                var OBJMETHODS=[$objectMethods];
                OBJMETHODS.forEach(function(x){
                  try{ window[x.o]=window[x.o]||{}; window[x.o][x.m]=function(command,params){ fwd(x.key,[command,params]); }; }catch(e){}
                });
              }catch(e){}
            })();
        """.trimIndent()
    }

    /**
     * Called from [ThirdPartyProxy] for a registered name. Runs the armed onTrigger template on the
     * UI thread, only for the first trigger.
     */
    private fun onThirdPartyBridgeTriggered(argsJson: String?) {
        // JavascriptInterface calls arrive off the UI thread, so post moves the latch check,
        // formatting and evaluateJavascript onto the view's thread, where the WebView must be
        // used.
        post {
            if (thirdPartyTriggered) {
                LogUtils.d("VNRealnameWebV4 onTrigger ignored: already triggered")
                return@post
            }
            val template = thirdPartyOnTrigger
            if (template.isNullOrEmpty()) {
                LogUtils.e("VNRealnameWebV4 onTrigger empty, not armed?")
                return@post
            }
            // The latch is set before evaluation, so a second posted call is ignored, and the
            // latch stays set even if evaluation throws.
            thirdPartyTriggered = true
            val args = parseTriggerArgs(argsJson)
            val js = formatOnTrigger(template, args)
            LogUtils.d("VNRealnameWebV4 onTrigger firing, argCount=${args.size}")
            try {
                evaluateJavascript(js, null)
            } catch (e: Exception) {
                LogUtils.e("VNRealnameWebV4 onTrigger evaluate error: $e")
            }
        }
    }

    private fun parseTriggerArgs(argsJson: String?): List<String> {
        // Null or empty input gives no args, so every %@ becomes empty; text that is not a JSON
        // array is kept whole as the single argument.
        if (argsJson.isNullOrEmpty()) return emptyList()
        return try {
            val arr = JSONArray(argsJson)
            (0 until arr.length()).map { i ->
                arr.optString(i, "")
            }
        } catch (e: Exception) {
            LogUtils.e("VNRealnameWebV4 parse trigger args error: $e")
            listOf(argsJson)
        }
    }

    /**
     * Mirrors iOS `String(format:)` applied to onTrigger using args in order.
     * Each positional `%@` is replaced by the next positional arg, then jsEscape()'d.
     */
    private fun formatOnTrigger(template: String, args: List<String>): String {
        // Scans left to right: each %@ takes the next arg, a %@ beyond the arg count gets an empty
        // string, a lone % is copied, and surplus args are dropped. Example: template f('%@','%@')
        // with args [x] gives f('x','').
        val sb = StringBuilder(template.length + 64)
        var idx = 0
        var i = 0
        while (i < template.length) {
            if (i + 1 < template.length && template[i] == '%' && template[i + 1] == '@') {
                val raw = if (idx in args.indices) args[idx] else ""
                // Each arg is cut to MAX_THIRD_PARTY_DATA_LEN characters before escaping, so the
                // inserted text can be longer than the cap.
                sb.append(jsEscape(raw.take(MAX_THIRD_PARTY_DATA_LEN)))
                idx++
                i += 2
            } else {
                sb.append(template[i])
                i++
            }
        }
        return sb.toString()
    }

    private fun jsEscape(s: String): String {
        // Escapes backslash, both quote types, CR, LF and the line and paragraph separators so a
        // value fits inside a quoted JS string literal; the template must put each %@ inside
        // quotes, since no quotes are added here. Example: it's becomes it\'s.
        val sb = StringBuilder(s.length + 16)
        for (c in s) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    public companion object {
        /**
         * One name shared by addJavascriptInterface and the shim script, so the two must stay in
         * step.
         */
        private const val THIRD_PARTY_PROXY_NAME = "MHYThirdPartyProxy"

        /** Max characters kept from each trigger arg. */
        private const val MAX_THIRD_PARTY_DATA_LEN = 8192
    }

    private inner class ThirdPartyProxy {
        @JavascriptInterface
        fun onTrigger(name: String?, argsJson: String?) {
            if (name == null || thirdPartyBinds.isEmpty() ||
                thirdPartyBinds.none { it.key == name }
            ) {
                LogUtils.d("VNRealnameWebV4 onTrigger ignored: unregistered name=$name")
                return
            }
            LogUtils.d("VNRealnameWebV4 NATIVE onTrigger name=$name args=$argsJson")
            onThirdPartyBridgeTriggered(argsJson)
        }
    }

    /**
     * 页面跳转的自定义返回
     */
    public interface CustomBackProcessor {
        /**
         * webView 的Back键事件如果需要自定义行为时使用
         * @return 是否自定义行为处理，如果不处理，默认行为back 到上一页，直到退出
         */
        public fun canGoBack(webView: TorvoVexWebView): Boolean

        /**
         *  返回到上一页，
         */
        public fun goBack(webView: TorvoVexWebView)
    }
}
