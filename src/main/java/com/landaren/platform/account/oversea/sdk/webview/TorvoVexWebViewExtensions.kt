/*
 * Configures a TorvoVexWebView for one account web flow at a time and loads the page. Most loaders
 * follow the same order. They build an action-ticket JSON object, register named JavaScript
 * bridges with JsFactory, install a back handler with setDefaultCustomBackProcessor, resolve the
 * URL from TorvoVexWebUrlManager and call loadUrl last, so the bridges are in place before the
 * page starts. The page ends a flow through bridges such as closeWeb or resultCallback, whose
 * handlers remove that flow's bridge names and then notify the caller's callback or lambda. The
 * user-center and V4 real-name loaders also write session cookies for the page URL before loading
 * it, in most branches after an asynchronous token exchange.
 */
package com.landaren.platform.account.oversea.sdk.webview

import com.landaren.platform.account.oversea.sdk.HoYoverseProducts
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.Token
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ExchangeTokenCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindThirdCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IEmailRegisterCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IForceBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IForgotPasswordCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyWebCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.ITwitterSignInCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IVNRealnameWebViewCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VNRealnameWebV4Action
import com.landaren.platform.account.oversea.sdk.manager.callback.VNRealnameWebV4RoleInfo
import com.landaren.platform.account.oversea.sdk.webview.js.JsFactory
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.CloseWebBridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.ErrorCallbackBridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.GetActionTicketInfoBridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.GetHTTPRequestHeadersBridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.GetRoleInfoBridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.GetThirdTokenBridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.OpenVNRealnameWebV4Bridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.RegisterThirdPartyBridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.WebNotifyBridge
import com.landaren.platform.account.oversea.sdk.webview.webclient.TwitterSignInWebClientWrapper
import com.landaren.platform.utilities.URLUtils
import org.json.JSONObject

/**
 * Opens the forgot-password page with accountName placed in the ticket's meta. The callback
 * receives either the account reported by the page or a close code.
 */
fun TorvoVexWebView.loadForgotPasswordWeb(
    accountName: String = "",
    callback: IForgotPasswordCallback? = null
) {
    // The page pulls this object through the getActionTicketInfo bridge registered below. Unlike
    // the bind flows, this ticket has no actionTicket field, only the action type and the account
    // name.
    val actionTicketInfo = JSONObject().apply {
        put("actionType", "forget_password")
        put("meta", JSONObject().apply {
            put("account", accountName)
        })
    }

    JsFactory.register(
        "getActionTicketInfo",
        GetActionTicketInfoBridge(this, actionTicketInfo)
    )
    // A close from inside the page removes all four bridge names of this flow before reporting the
    // fixed code -20451. That code does not depend on the back processor.
    JsFactory.register(
        "closeWeb",
        CloseWebBridge(this) {
            unRegisterForgotPasswordBridges()
            LogUtils.i("Forget Password Web Closed")
            callback?.onClose(-20451)
        }
    )
    JsFactory.register(
        "getHTTPRequestHeaders",
        GetHTTPRequestHeadersBridge(this)
    )
    // Any result from the page counts as success. The result type and retCode are only logged and
    // never checked.
    JsFactory.register(
        "resultCallback",
        WebNotifyBridge(
            this,
            object : WebNotifyBridge.IWebNotifyBridgeCallback {
                override fun onResultCallbackResult(
                    resultCallbackType: WebNotifyBridge.ResultCallbackType,
                    retCode: Int,
                    dataJsonObject: JSONObject?
                ) {
                    unRegisterForgotPasswordBridges()
                    LogUtils.i("Forget Password Web Result Callback, type = $resultCallbackType, retCode = $retCode, dataJsonObject = $dataJsonObject")
                    // optString returns an empty string for a missing key, and the elvis covers a
                    // null payload. So onSuccess always receives a non-null account, for example
                    // "" when the page sends no data.
                    val account = dataJsonObject?.optString("account") ?: ""
                    callback?.onSuccess(account)
                }
            }
        )
    )

    // A back press forwards whatever close code the view's back processor supplies, rather than
    // the fixed -20451 used by the closeWeb path.
    setDefaultCustomBackProcessor { closeOn ->
        callback?.onClose(closeOn)
    }

    // The URL is resolved and loaded only after every bridge above is registered.
    val url = TorvoVexWebUrlManager.get(ForgotPwdUrl::class.java).url()
    LogUtils.i("Forget Password Web url: $url")
    loadUrl(url)
}

/**
 * Removes exactly the four names that loadForgotPasswordWeb registers. Both the close handler and
 * the result handler call it, so either exit clears the same set.
 */
private fun TorvoVexWebView.unRegisterForgotPasswordBridges() {
    JsFactory.unRegister("getActionTicketInfo")
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    JsFactory.unRegister("getHTTPRequestHeaders")
}

/**
 * This loader and the three that follow register no bridges and install no back handler. Each one
 * only resolves its URL class, logs the URL and loads it.
 */
fun TorvoVexWebView.loadUserAgreementWeb() {
    val url = TorvoVexWebUrlManager.get(UserAgreementUrl::class.java).url()
    LogUtils.i("User Agreement Web url: $url")
    loadUrl(url)
}

fun TorvoVexWebView.loadPrivacyAgreementWeb() {
    val url = TorvoVexWebUrlManager.get(PrivacyAgreementUrl::class.java).url()
    LogUtils.i("Privacy Agreement Web url: $url")
    loadUrl(url)
}

fun TorvoVexWebView.loadHelpCenterWeb() {
    val url = TorvoVexWebUrlManager.get(FrequentAskedQuestionsUrl::class.java).url()
    LogUtils.i("Help Center Web url: $url")
    loadUrl(url)
}

fun TorvoVexWebView.loadKoreaUserAgreementAbstractWeb() {
    val url = TorvoVexWebUrlManager.get(KoreaUserAgreementAbstractUrl::class.java).url()
    LogUtils.i("Korea User Agreement Abstract Web url: $url")
    loadUrl(url)
}

/**
 * Opens the third-party sign-in page. Only the request-header bridge is registered, and the
 * outcome comes through the installed web client rather than a resultCallback bridge.
 */
fun TorvoVexWebView.loadTwitterSignInWeb(
    callback: ITwitterSignInCallback? = null,
    webClient: TwitterSignInWebClientWrapper? = null
) {
    JsFactory.register(
        "getHTTPRequestHeaders",
        GetHTTPRequestHeadersBridge(this)
    )

    // A caller-supplied client is used as is, and callback is not passed to it here. Without one,
    // a new wrapper is built around callback. In both cases back-press closes still reach callback
    // through the processor below.
    this.webViewClient = webClient ?: TwitterSignInWebClientWrapper(callback)

    setDefaultCustomBackProcessor { closeOn ->
        callback?.onClose(closeOn)
    }

    val url = TorvoVexWebUrlManager.get(TwitterSignInUrl::class.java).url()
    LogUtils.i("Twitter Sign In Web url: $url")

    loadUrl(url)
}

/**
 * Only builds and returns the V2 sign-in URL for messageId. No view, bridge or back handler is
 * involved, so the caller decides where to open it.
 */
fun loadTwitterSignInV2Web(messageId: String): String {
    return TorvoVexWebUrlManager.get(TwitterSignInV2Url::class.java, messageId).url().also {
        LogUtils.i("Combo Twitter Sign In V2 Web url: $it")
    }
}

/**
 * Works the same way as loadTwitterSignInV2Web but resolves the URL through HYLTwitterSignInV2Url
 * and logs under a different label.
 */
fun hylTwitterSignInV2Web(messageId: String): String {
    return TorvoVexWebUrlManager.get(HYLTwitterSignInV2Url::class.java, messageId).url().also {
        LogUtils.i("HYL Twitter Sign In V2 Web url: $it")
    }
}

/**
 * Opens the third-party binding page for actionTicket. The ticket carries an empty meta object,
 * and success is reported without any data from the page.
 */
fun TorvoVexWebView.loadBindThirdWeb(actionTicket: String, callback: IBindThirdCallback? = null) {
    val actionTicketInfo = JSONObject().apply {
        put("actionType", "bind_thirdparty")
        put("actionTicket", actionTicket)
        put("meta", JSONObject())
    }

    JsFactory.register(
        "getActionTicketInfo",
        GetActionTicketInfoBridge(this, actionTicketInfo)
    )

    JsFactory.register(
        "getHTTPRequestHeaders",
        GetHTTPRequestHeadersBridge(this)
    )

    JsFactory.register(
        "closeWeb",
        CloseWebBridge(this) {
            unRegisterBindThirdBridges()
            LogUtils.i("Bind Third Web Closed")
            callback?.onClose(-20451)
        }
    )
    JsFactory.register(
        "resultCallback",
        WebNotifyBridge(
            this,
            object : WebNotifyBridge.IWebNotifyBridgeCallback {
                override fun onResultCallbackResult(
                    resultCallbackType: WebNotifyBridge.ResultCallbackType,
                    retCode: Int,
                    dataJsonObject: JSONObject?
                ) {
                    // Bridges are removed before the caller is notified, the same order the close
                    // handler uses.
                    unRegisterBindThirdBridges()
                    LogUtils.i("Bind Third Web Result Callback, type = $resultCallbackType, retCode = $retCode")
                    callback?.onSuccess()
                    LogUtils.i("WebNotifyBridge.bind_email: onSuccess() is called")

                }
            }
        )
    )

    loadUrl(TorvoVexWebUrlManager.get(ThirdBindUrl::class.java).url())
}

/**
 * Lists the same four names that loadBindThirdWeb registers. The close handler and the result
 * handler both call it.
 */
private fun TorvoVexWebView.unRegisterBindThirdBridges() {
    JsFactory.unRegister("getActionTicketInfo")
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    JsFactory.unRegister("getHTTPRequestHeaders")
}

/**
 * Opens the bind-email page. bindEmailTicket becomes the ticket's actionTicket, and isAccountPwd
 * chooses the scene sent in meta.
 */
fun TorvoVexWebView.loadBindEmailWeb(
    bindEmailTicket: String,
    isAccountPwd: Boolean,
    callback: IBindEmailCallback? = null
) {
    val actionTicketInfo = JSONObject().apply {
        put("actionType", "bind_email")
        put("actionTicket", bindEmailTicket)
        put("meta", JSONObject().apply {
            // For example, isAccountPwd = true sends meta {"scene":"loginByPassword"}, and false
            // sends {"scene":"loginByThird"}.
            put("scene", if (isAccountPwd) "loginByPassword" else "loginByThird")
        })
    }
    JsFactory.register(
        "getActionTicketInfo",
        GetActionTicketInfoBridge(this, actionTicketInfo)
    )

    JsFactory.register(
        "getHTTPRequestHeaders",
        GetHTTPRequestHeadersBridge(this)
    )

    JsFactory.register(
        "closeWeb",
        CloseWebBridge(this) {
            unRegisterBindEmailBridges()
            LogUtils.i("Bind Email Web Closed")
            callback?.onClose(-20451)
        }
    )

    JsFactory.register(
        "resultCallback",
        WebNotifyBridge(
            this,
            object : WebNotifyBridge.IWebNotifyBridgeCallback {
                override fun onResultCallbackResult(
                    resultCallbackType: WebNotifyBridge.ResultCallbackType,
                    retCode: Int,
                    dataJsonObject: JSONObject?
                ) {
                    // The payload is only logged. onSuccess takes no arguments, so nothing from
                    // the page reaches the caller.
                    unRegisterBindEmailBridges()
                    LogUtils.i("Bind Email Web Result Callback, type = $resultCallbackType, retCode = $retCode, data = $dataJsonObject")
                    callback?.onSuccess()
                    LogUtils.i("WebNotifyBridge.bind_email: onSuccess() is called")
                }
            }
        )
    )

    setDefaultCustomBackProcessor { closeOn ->
        callback?.onClose(closeOn)
    }
    val url = TorvoVexWebUrlManager.get(BindEmailUrl::class.java).url()
    LogUtils.i("loadBindEmailWeb url: $url")
    loadUrl(url)
}

/**
 * Matches the four registrations in loadBindEmailWeb. Both exit handlers call it before notifying
 * the callback.
 */
private fun TorvoVexWebView.unRegisterBindEmailBridges() {
    JsFactory.unRegister("getActionTicketInfo")
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    JsFactory.unRegister("getHTTPRequestHeaders")
}

/**
 * Opens the force-bind page. Its ticket has the same "bind_thirdparty" action type and empty meta
 * as loadBindThirdWeb, but the URL is resolved from RegisterThirdUrl.
 */
fun TorvoVexWebView.loadForceBindEmailWeb(
    bindThirdPartyActionTicket: String,
    callback: IForceBindEmailCallback? = null
) {
    val actionTicketInfo = JSONObject().apply {
        put("actionType", "bind_thirdparty")
        put("actionTicket", bindThirdPartyActionTicket)
        put("meta", JSONObject())
    }
    JsFactory.register(
        "getActionTicketInfo",
        GetActionTicketInfoBridge(this, actionTicketInfo)
    )
    JsFactory.register(
        "getHTTPRequestHeaders",
        GetHTTPRequestHeadersBridge(this)
    )
    JsFactory.register(
        "closeWeb",
        CloseWebBridge(this) {
            unRegisterForceBindEmailBridges()
            LogUtils.i("Force Bind Email Web Closed")
            callback?.onClose(-20451)
        }
    )
    JsFactory.register(
        "resultCallback",
        WebNotifyBridge(
            this,
            object : WebNotifyBridge.IWebNotifyBridgeCallback {
                override fun onResultCallbackResult(
                    resultCallbackType: WebNotifyBridge.ResultCallbackType,
                    retCode: Int,
                    dataJsonObject: JSONObject?
                ) {
                    unRegisterForceBindEmailBridges()
                    LogUtils.i("Force Bind Email Web Result Callback, type = $resultCallbackType, retCode = $retCode, data = $dataJsonObject")
                    callback?.onSuccess()

                }
            }
        )
    )

    setDefaultCustomBackProcessor { closeOn ->
        callback?.onClose(closeOn)
    }
    val url = TorvoVexWebUrlManager.get(RegisterThirdUrl::class.java).url()
    LogUtils.i("loadForceBindEmailWeb url: $url")
    loadUrl(url)
}

/**
 * Clears the four names registered by loadForceBindEmailWeb on both the close path and the result
 * path.
 */
private fun TorvoVexWebView.unRegisterForceBindEmailBridges() {
    JsFactory.unRegister("getActionTicketInfo")
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    JsFactory.unRegister("getHTTPRequestHeaders")
}

// Publishes a back event to the page; closes when the page returns no result
private fun TorvoVexWebView.sendBackEvent(callback: IRiskVerifyWebCallback?) {
    // evaluateJavascript delivers the script's value asynchronously to this lambda. When the
    // expression yields no value, Android reports it as the literal text "null", which is why that
    // text is checked along with null and empty.
    evaluateJavascript("javascript:miHoYoGameJSSDK.publish({type:'accountActionBack'})") {
        if (it.isNullOrEmpty() || it == "null") {
            callback?.onClose(-20452)
        }
    }
    // This log runs as soon as the script is queued, usually before the result lambda above has
    // run.
    LogUtils.i("RiskVerify js evaluate called, accountActionBack")
}

/**
 * Opens the risk-verification page for actionTicket. The RiskVerifyActionType is converted with
 * toUisubActionType and sent as tracking data, and success reaches the caller as onVerifySuccess
 * with no payload.
 */
fun TorvoVexWebView.loadRiskVerifyWeb(
    actionTicket: String,
    actionType: RiskVerifyActionType,
    callback: IRiskVerifyWebCallback? = null
) {
    // This meta is nested one level deeper than in the other flows:
    // {"trackingInfo":{"uiactionType":"login","uisubActionType":<converted type>}}.
    val meta = JSONObject().apply {
        put("trackingInfo", JSONObject().apply {
            put("uiactionType", "login")
            put("uisubActionType", actionType.toUisubActionType())
        })
    }
    val actionTicketInfo = JSONObject().apply {
        put("actionType", "verify_for_component")
        put("actionTicket", actionTicket)
        put("meta", meta)
    }
    JsFactory.register(
        "getHTTPRequestHeaders",
        GetHTTPRequestHeadersBridge(this)
    )

    JsFactory.register(
        "getActionTicketInfo",
        GetActionTicketInfoBridge(this, actionTicketInfo)
    )

    JsFactory.register(
        "closeWeb",
        CloseWebBridge(this) {
            // The bridges are removed before onClose(-20451) runs. The log line comes after the
            // callback here, which is the reverse of most other flows.
            unRegisterRiskVerifyBridges()
            callback?.onClose(-20451)
            LogUtils.i("Risk Verify Web Closed")
        }
    )
    JsFactory.register(
        "resultCallback",
        WebNotifyBridge(
            this,
            object : WebNotifyBridge.IWebNotifyBridgeCallback {
                override fun onResultCallbackResult(
                    resultCallbackType: WebNotifyBridge.ResultCallbackType,
                    retCode: Int,
                    dataJsonObject: JSONObject?
                ) {
                    unRegisterRiskVerifyBridges()
                    callback?.onVerifySuccess()
                    LogUtils.i("Risk Verify Web Result Callback, type = $resultCallbackType, retCode = $retCode, data = $dataJsonObject")
                }
            }
        )
    )

    setDefaultCustomBackProcessor { closeOn ->
        callback?.onClose(closeOn)
    }

    val url = TorvoVexWebUrlManager.get(RiskVerifyUrl::class.java).url()
    LogUtils.i("Risk Verify Web url: $url")
    loadUrl(url)
}

/**
 * Removes the four names registered by loadRiskVerifyWeb once the page closes or reports a result.
 */
private fun TorvoVexWebView.unRegisterRiskVerifyBridges() {
    JsFactory.unRegister("getActionTicketInfo")
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    JsFactory.unRegister("getHTTPRequestHeaders")
}

/**
 * Opens the first real-name page. callback is non-null in this signature, so every path calls it
 * without the safe-call operator.
 */
fun TorvoVexWebView.loadVNRealnameWeb(
    actionTicket: String,
    callback: IVNRealnameWebViewCallback
) {
    JsFactory.register(
        "getHTTPRequestHeaders",
        GetHTTPRequestHeadersBridge(this)
    )

    // This ticket has no meta key at all, whereas the bind flows send an empty meta object.
    val actionTicketInfo = JSONObject().apply {
        put("actionType", "real_name")
        put("actionTicket", actionTicket)
    }
    JsFactory.register(
        "getActionTicketInfo",
        GetActionTicketInfoBridge(this, actionTicketInfo)
    )

    JsFactory.register(
        "closeWeb",
        CloseWebBridge(this) {
            unRegisterVNRealnameBridges()
            LogUtils.i("VN Real Name Web Closed")
            callback.onClose(-20451)
        }
    )

    JsFactory.register(
        "resultCallback",
        WebNotifyBridge(
            this,
            object : WebNotifyBridge.IWebNotifyBridgeCallback {
                override fun onResultCallbackResult(
                    resultCallbackType: WebNotifyBridge.ResultCallbackType,
                    retCode: Int,
                    dataJsonObject: JSONObject?
                ) {
                    unRegisterVNRealnameBridges()
                    callback.onSuccess()
                    LogUtils.i("VN Real Name Web Result Callback, type = $resultCallbackType, retCode = $retCode, data = $dataJsonObject")
                }
            }
        )
    )

    setDefaultCustomBackProcessor { closeOn ->
        callback.onClose(closeOn)
    }

    val url = TorvoVexWebUrlManager.get(VNRealnameUrl::class.java).url()
    LogUtils.i("VN Real Name Web url: $url")
    loadUrl(url)
}

/**
 * All four bridges registered by this flow are removed here when the flow ends.
 */
private fun TorvoVexWebView.unRegisterVNRealnameBridges() {
    JsFactory.unRegister("getActionTicketInfo")
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    JsFactory.unRegister("getHTTPRequestHeaders")
}

/**
 * Opens the V4 real-name page. Bridges and the back handler are registered at once, but loadUrl
 * runs only inside the token-exchange callback. Until the exchange returns, no page is showing. An
 * exchange failure or missing token ends the flow as Result(false) without loading.
 */
fun TorvoVexWebView.loadVNRealnameWebV4(
    roleInfo: VNRealnameWebV4RoleInfo?,
    callback: (VNRealnameWebV4Action) -> Unit
) {
    JsFactory.register(
        "getHTTPRequestHeaders",
        GetHTTPRequestHeadersBridge(this)
    )

    // The page reads roleInfo through this bridge. roleInfo is nullable, and the value is passed
    // to the bridge unchanged.
    JsFactory.register(
        "getRoleInfo",
        GetRoleInfoBridge(this, roleInfo)
    )

    // This registration is paired with disarmThirdPartyBridge in unRegisterVNRealnameWebV4Bridges.
    JsFactory.register(
        "registerThirdPartyBridge",
        RegisterThirdPartyBridge(this)
    )

    JsFactory.register(
        "closeWeb",
        CloseWebBridge(this) {
            unRegisterVNRealnameWebV4Bridges(this)
            LogUtils.i("VNRealnameWebV4 Closed")
            callback(VNRealnameWebV4Action.Close(-20451))
        }
    )

    JsFactory.register(
        "resultCallback",
        WebNotifyBridge(
            this,
            object : WebNotifyBridge.IWebNotifyBridgeCallback {
                override fun onResultCallbackResult(
                    resultCallbackType: WebNotifyBridge.ResultCallbackType,
                    retCode: Int,
                    dataJsonObject: JSONObject?
                ) {
                    // Results of any other type are logged and ignored without removing bridges,
                    // so the page can still send the V4 result or close afterwards.
                    if (resultCallbackType != WebNotifyBridge.ResultCallbackType.VN_REALNAME_WEB_V4) {
                        LogUtils.e("VNRealnameWebV4 unexpected result type=$resultCallbackType")
                        return
                    }
                    // A null payload and a missing "passed" key both count as not passed. For
                    // example, {"passed":true} gives Result(true), while {} or no payload gives
                    // Result(false).
                    val passed = dataJsonObject?.optBoolean("passed", false) ?: false
                    // The qualified this is required because a plain this inside the object
                    // expression refers to the anonymous callback, not the web view.
                    unRegisterVNRealnameWebV4Bridges(this@loadVNRealnameWebV4)
                    LogUtils.i("VNRealnameWebV4 Result Callback, passed=$passed")
                    callback(VNRealnameWebV4Action.Result(passed))
                }
            }
        )
    )

    // Unlike most flows, this back handler also removes the bridges and calls
    // disarmThirdPartyBridge before reporting Close with the processor's code.
    setDefaultCustomBackProcessor { closeOn ->
        unRegisterVNRealnameWebV4Bridges(this)
        callback(VNRealnameWebV4Action.Close(closeOn))
    }

    val url = TorvoVexWebUrlManager.get(VNRealnameWebV4Url::class.java).url()
    LogUtils.i("VNRealnameWebV4 Web url: $url")
    val options = URLUtils.Options(setOf("hoyoverse.com"), URLUtils.WhitelistMode.PreferRoot)
    // The requested token type list is fixed and passed through unchanged. The callback below
    // decides whether the page is ever loaded.
    TorvoVexNonUI.exchangeTokens(listOf(4), object : ExchangeTokenCallback {
        override fun onSuccess(account: Account) {
            // Null tokens collapse to empty strings, so the single emptiness check below covers
            // both null and empty values.
            val cToken = account.cToken?.tokenStr ?: ""
            val aid = account.aid ?: ""
            // Either value being empty ends the flow as a failed result. For example, a valid
            // cookie token with a null aid still gives Result(false) and clears the bridges.
            if (cToken.isEmpty() || aid.isEmpty()) {
                LogUtils.e("VNRealnameWebV4 cToken/aid empty after exchange")
                unRegisterVNRealnameWebV4Bridges(this@loadVNRealnameWebV4)
                callback(VNRealnameWebV4Action.Result(false))
                return
            }
            // Three cookies are bound to the page URL with the same options built above. This runs
            // before loadUrl, so the first request for the page can carry them.
            URLUtils.setCookie(
                mapOf(
                    "cookie_token_v2" to cToken,
                    "account_id_v2" to aid,
                    "account_mid_v2" to account.mid
                ),
                url,
                options
            )
            this@loadVNRealnameWebV4.loadUrl(url)
        }

        // Failure details are logged but not passed on. The caller only sees Result(false), the
        // same outcome as an empty token after a successful exchange.
        override fun onFailure(exception: AccountException) {
            LogUtils.e("VNRealnameWebV4 exchangeToken failed, ${exception.displayMsg} ${exception.debugMsg}")
            unRegisterVNRealnameWebV4Bridges(this@loadVNRealnameWebV4)
            callback(VNRealnameWebV4Action.Result(false))
        }
    })
}

/**
 * Unlike the other unregister helpers, this is a plain function that takes the view as a
 * parameter. After removing its five names it calls disarmThirdPartyBridge on that view.
 */
private fun unRegisterVNRealnameWebV4Bridges(view: TorvoVexWebView) {
    JsFactory.unRegister("getHTTPRequestHeaders")
    JsFactory.unRegister("getRoleInfo")
    JsFactory.unRegister("registerThirdPartyBridge")
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    view.disarmThirdPartyBridge()
}

/**
 * Opens the email-registration page. No action ticket is sent, so getActionTicketInfo is neither
 * registered nor removed, and the page returns the new account and an auth ticket through
 * resultCallback.
 */
fun TorvoVexWebView.loadEmailRegisterWeb(callback: IEmailRegisterCallback?) {
    JsFactory.register(
        "getHTTPRequestHeaders",
        GetHTTPRequestHeadersBridge(this)
    )

    JsFactory.register(
        "closeWeb",
        CloseWebBridge(this) {
            unRegisterEmailRegisterBridges()
            LogUtils.i("Email Register Web Closed")
            callback?.onClose(-20451)
        }
    )

    JsFactory.register(
        "resultCallback",
        WebNotifyBridge(
            this,
            object : WebNotifyBridge.IWebNotifyBridgeCallback {
                override fun onResultCallbackResult(
                    resultCallbackType: WebNotifyBridge.ResultCallbackType,
                    retCode: Int,
                    dataJsonObject: JSONObject?
                ) {
                    unRegisterEmailRegisterBridges()
                    LogUtils.i("Email Register Web Result Callback, type = $resultCallbackType, retCode = $retCode")
                    // Each field stays empty unless the payload holds a non-null value. isNull is
                    // true for both a missing key and a JSON null, so getString runs only when a
                    // value exists. For example, {"account":"a"} gives onSuccess("a", "").
                    var account = ""
                    var ticket = ""
                    dataJsonObject?.let {
                        if (!it.isNull("account")) {
                            account = it.getString("account")
                        }
                        if (!it.isNull("auth_ticket")) {
                            ticket = it.getString("auth_ticket")
                        }
                    }
                    callback?.onSuccess(account, ticket)
                }
            }
        )
    )

    setDefaultCustomBackProcessor { closeOn ->
        callback?.onClose(closeOn)
    }

    val url = TorvoVexWebUrlManager.get(EmailRegisterUrl::class.java).url()
    LogUtils.i("Email Register Web url: $url")
    loadUrl(url)
}

/**
 * Lists only three names, because this flow never registers getActionTicketInfo.
 */
private fun TorvoVexWebView.unRegisterEmailRegisterBridges() {
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    JsFactory.unRegister("getHTTPRequestHeaders")
}

/**
 * Opens the game-authorization page and reports through two lambdas instead of a callback
 * interface. displayName is sent as meta.account in the ticket.
 */
fun TorvoVexWebView.loadGameAuthWeb(
    displayName: String,
    onSuccess: () -> Unit,
    onClose: (Int) -> Unit
) {
    val actionTicketInfo = JSONObject().apply {
        put("actionType", "game_auth")
        put("meta", JSONObject().apply {
            put("account", displayName)
        })
    }
    JsFactory.register(
        "getActionTicketInfo",
        GetActionTicketInfoBridge(this, actionTicketInfo)
    )

    JsFactory.register(
        "getHTTPRequestHeaders",
        GetHTTPRequestHeadersBridge(this)
    )

    JsFactory.register(
        "closeWeb",
        CloseWebBridge(this) {
            // Uses the general unRegisterBridges helper rather than a per-flow list of names like
            // the helpers above. The result handler below uses the same helper.
            unRegisterBridges()
            LogUtils.i("Game Auth Web Closed")
            onClose(-20451)
        }
    )

    JsFactory.register(
        "resultCallback",
        WebNotifyBridge(
            this,
            object : WebNotifyBridge.IWebNotifyBridgeCallback {
                override fun onResultCallbackResult(
                    resultCallbackType: WebNotifyBridge.ResultCallbackType,
                    retCode: Int,
                    dataJsonObject: JSONObject?
                ) {
                    unRegisterBridges()
                    onSuccess()
                    LogUtils.i("Game Auth Web Result Callback, type = $resultCallbackType, retCode = $retCode, data = $dataJsonObject")
                }
            }
        )
    )

    setDefaultCustomBackProcessor { closeOn ->
        onClose(closeOn)
    }

    val url = TorvoVexWebUrlManager.get(GameAuthUrl::class.java).url()
    LogUtils.i("Game Auth Web url: $url")
    loadUrl(url)
}

/**
 * Opens the user center and delivers every outcome as a UserCenterWebViewAction through callback.
 * isGuest, bindPlats and enableVNRealnameWebV4 shape the URL. In the default product branch,
 * isGuest also decides whether a token exchange runs before loading.
 */
fun TorvoVexWebView.loadUserCenterWeb(
    isGuest: Boolean,
    bindPlats: List<TorvoVexWebviewThirdPartyType>,
    enableVNRealnameWebV4: Boolean = false,
    onOpenVNRealnameWebV4: () -> Unit = {},
    callback: (UserCenterWebViewAction) -> Unit
) {
    JsFactory.register(
        "getHTTPRequestHeaders",
        GetHTTPRequestHeadersBridge(this)
    )
    JsFactory.register(
        "closeWeb",
        CloseWebBridge(this) {
            unRegisterBridges()
            LogUtils.i("User Center Web Closed")
            callback(UserCenterWebViewAction.Close(-20451))
        }
    )
    JsFactory.register(
        "getThirdToken",
        GetThirdTokenBridge(this, callback)
    )
    JsFactory.register(
        "openVNWebviewRealname",
        OpenVNRealnameWebV4Bridge(this, onOpenVNRealnameWebV4)
    )
    // An error from the page removes the bridges and is reported as TokenInvalid. No error detail
    // is forwarded.
    JsFactory.register(
        "errorCallback",
        ErrorCallbackBridge(this) {
            unRegisterBridges()
            LogUtils.i("User Center Web Error Callback, Token Invalid")
            callback(UserCenterWebViewAction.TokenInvalid)
        }
    )
    JsFactory.register(
        "resultCallback",
        WebNotifyBridge(
            this,
            object : WebNotifyBridge.IWebNotifyBridgeCallback {
                override fun onResultCallbackResult(
                    resultCallbackType: WebNotifyBridge.ResultCallbackType,
                    retCode: Int,
                    dataJsonObject: JSONObject?
                ) {
                    // Bridges are removed before the type is inspected. So every result ends the
                    // bridge session, including an unknown type or a CHANGE_PASSWORD result
                    // without a token.
                    unRegisterBridges()
                    LogUtils.i("User Center Web Result Callback, type=$resultCallbackType, retCode=$retCode")
                    when (resultCallbackType) {
                        WebNotifyBridge.ResultCallbackType.DELETE_ACCOUNT -> {
                            callback(UserCenterWebViewAction.AccountDeleted)
                        }
                        WebNotifyBridge.ResultCallbackType.SWITCH_ACCOUNT -> {
                            callback(UserCenterWebViewAction.AccountSwitched)
                        }
                        WebNotifyBridge.ResultCallbackType.CHANGE_PASSWORD -> {
                            // optString returns "" for a missing key rather than null. So this
                            // check catches both a null payload and a missing token, and in that
                            // case the bridges are already unregistered but no callback is sent.
                            val token = dataJsonObject?.optString("newToken")
                            if (token.isNullOrEmpty()) {
                                LogUtils.e("User Center Web WebNotifyBridge.invoke error: CHANGE_PASSWORD, token is null")
                                return
                            }
                            AccountManager.updateToken(Token.SToken(token))
                            callback(UserCenterWebViewAction.PasswordChanged)
                        }
                        else -> {
                            LogUtils.e("User Center Web WebNotifyBridge.invoke error: Unknown type $resultCallbackType. retCode=$retCode, data=$dataJsonObject")
                        }
                    }
                }
            }
        )
    )

    // Like the closeWeb path, a back press removes the bridges before reporting Close, but it uses
    // the processor's code instead of -20451.
    setDefaultCustomBackProcessor { closeOn ->
        unRegisterBridges()
        callback(UserCenterWebViewAction.Close(closeOn))
    }

    // The three arguments are passed to the URL manager in this order. The resulting URL is also
    // the target that the cookies below are bound to.
    val url = TorvoVexWebUrlManager.get(
        UserCenterUrl::class.java,
        isGuest,
        bindPlats,
        enableVNRealnameWebV4
    ).url()
    LogUtils.i("User Center Web url $url")

    val options = URLUtils.Options(setOf("hoyoverse.com"), URLUtils.WhitelistMode.PreferRoot)
    // There are two ways to get cookies. The first branch reads tokens already held by the current
    // account without any network call. The else branch either loads directly for guests or
    // exchanges for a fresh token first.
    when (TorvoVexInfo.product) {
        HoYoverseProducts.HOYOLAB -> {
            val currentAccount = AccountManager.getCurrentAccount()
            val cToken = currentAccount?.cToken?.tokenStr
            val aid = currentAccount?.aid
            // A missing current account, cookie token or aid ends the flow as TokenInvalid before
            // anything is loaded.
            if (cToken == null || aid == null) {
                unRegisterBridges()
                callback(UserCenterWebViewAction.TokenInvalid)
                return
            }
            URLUtils.setCookie(
                mapOf(
                    "cookie_token_v2" to cToken,
                    "account_id_v2" to aid
                ),
                url,
                options
            )
            this.loadUrl(url)
        }
        else -> {
            // Guests get the page with no cookies set by this function.
            if (isGuest) {
                this.loadUrl(url)
            } else {
                TorvoVexNonUI.exchangeTokens(
                    listOf(4),
                    object : ExchangeTokenCallback {
                        override fun onSuccess(account: Account) {
                            LogUtils.i("User Center Web exchangeToken success")
                            // Here a null token or aid is written as an empty cookie value and the
                            // page still loads. This differs from the V4 real-name flow, which
                            // stops on empty values.
                            URLUtils.setCookie(
                                mapOf(
                                    "cookie_token_v2" to (account.cToken?.tokenStr ?: ""),
                                    "account_id_v2" to (account.aid ?: "")
                                ),
                                url,
                                options
                            )
                            this@loadUserCenterWeb.loadUrl(url)
                        }

                        override fun onFailure(exception: AccountException) {
                            LogUtils.e("User Center Web failed to get cToken, ${exception.displayMsg} ${exception.debugMsg}")
                            // Exchange failure code -100 is reported as TokenInvalid, and every
                            // other failure code is reported as ExchangeTokenFailure. On this path
                            // the bridges are released first.
                            unRegisterBridges()
                            if (exception.code == -100) {
                                callback(UserCenterWebViewAction.TokenInvalid)
                            } else {
                                callback(UserCenterWebViewAction.ExchangeTokenFailure)
                            }
                        }
                    }
                )
            }
        }
    }
}

/**
 * Opens the age-verification page with ageGatePayload and urlFragment built into the URL. Only
 * closeWeb is wired to callback, so it can receive only Close(-20451). No result bridge or back
 * processor is registered here.
 */
fun TorvoVexWebView.loadAgeVerifyWeb(
    ageGatePayload: String,
    urlFragment: AgeGateUrlFragment,
    callback: (AgeVerifyWebViewAction) -> Unit
) {
    JsFactory.register(
        "getHTTPRequestHeaders",
        GetHTTPRequestHeadersBridge(this)
    )

    JsFactory.register(
        "closeWeb",
        CloseWebBridge(this) {
            unRegisterBridges()
            LogUtils.i("Age Verify Web Closed")
            callback(AgeVerifyWebViewAction.Close(-20451))
        }
    )
    // The URL is resolved after both bridges are registered, then logged and loaded.
    val url = TorvoVexWebUrlManager.get(AgeGateUrl::class.java, ageGatePayload, urlFragment).url()
    LogUtils.i("Age Verify Web url: $url")
    loadUrl(url)
}
