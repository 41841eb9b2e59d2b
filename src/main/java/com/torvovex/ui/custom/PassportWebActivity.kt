package com.torvovex.ui.custom

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.DisplayCutout
import android.view.WindowInsets
import android.view.WindowManager

import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.module.platform.data.SDKData
import com.torvinor.support.basewebview.common.utils.ScreenUtils
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor
import com.landaRen.support.utils.ActivityManager
import com.landaRen.support.utils.LiuHaiScreenUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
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
import com.landaren.platform.account.oversea.sdk.webview.AgeGateUrlFragment
import com.landaren.platform.account.oversea.sdk.webview.TorvoVexWebView
import com.landaren.platform.account.oversea.sdk.webview.js.JsFactory
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType
import com.landaren.platform.account.oversea.sdk.webview.loadAgeVerifyWeb
import com.landaren.platform.account.oversea.sdk.webview.loadBindEmailWeb
import com.landaren.platform.account.oversea.sdk.webview.loadBindThirdWeb
import com.landaren.platform.account.oversea.sdk.webview.loadEmailRegisterWeb
import com.landaren.platform.account.oversea.sdk.webview.loadForceBindEmailWeb
import com.landaren.platform.account.oversea.sdk.webview.loadForgotPasswordWeb
import com.landaren.platform.account.oversea.sdk.webview.loadRiskVerifyWeb
import com.landaren.platform.account.oversea.sdk.webview.loadTwitterSignInWeb
import com.landaren.platform.account.oversea.sdk.webview.loadUserCenterWeb
import com.landaren.platform.account.oversea.sdk.webview.loadVNRealnameWeb
import com.landaren.platform.account.oversea.sdk.webview.loadVNRealnameWebV4
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.BaseActivity
import com.dalvivex.sdk.platform.module.bind.ThirdPartyBindManager
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.torvovex.js.GoogleGameServiceLoginBridge
import com.torvovex.js.GoogleGameShowLoginEntryBridge

/**
 * The intent is kept because each loader reads its own extras from it only after onCreate has
 * chosen the flow.
 */
class PassportWebActivity(
    sdkActivity: SdkActivity,
    private val intent: Intent
) : BaseActivity(sdkActivity, intent), IJoyPadCloseEventProcessor {

    /**
     * Flow key read from the "web_page" extra; onClose also compares it with "twitter_sign_in" and
     * "user_center" to decide which cleanup to run.
     */
    private var webPage: String? = null
    /**
     * Set only by openWebPageByURL; when true, onDestroy skips the ActivityManager.onDestroy call.
     */
    private var isOpenNewWindow = false
    private lateinit var contentView: PassportWebContainer
    private var hasNotifiedClose = false
    /**
     * Installed by a loader. The close button calls it, and so do back with no web history and
     * onDestroy while finishing. Most loaders' listeners report the fixed code -20451 to the
     * helper callback that is still pending; the Twitter listener reports onFailure instead.
     */
    private var webContainerClosedListener: OnWebContainerClosedListener? = null
    fun interface OnWebContainerClosedListener {
        fun onClosed()
    }

    override fun onCreate() {
        super.onCreate()
        webPage = intent.getStringExtra("web_page")
        // Without a page key there is nothing to show. The close notification is sent here,
        // hasNotifiedClose stops onDestroy from repeating it, and the activity finishes before any
        // content view or listener is set up.
        if (webPage == null) {
            PassportLogUtil.e("PassportWebActivity web_page is null", tag = "passport/web")
            InvokeNotify.notify("uniwebview", "uniwebview://close")
            hasNotifiedClose = true
            sdkActivity.finish()
            return
        }
        contentView = PassportWebContainer(sdkActivity)
        sdkActivity.setContentView(contentView)
        LiuHaiScreenUtils.deal(sdkActivity, true)
        // Must run after contentView is assigned, because on newer API levels it attaches an
        // insets listener to contentView.rootView.
        setKeyBoard()
        contentView.setBackOnClickListener {
            onBackPressed(clearTop = false)
        }
        contentView.setCloseOnClickListener {
            // The listener runs first, so the pending callback hears about the close before
            // closePage starts the animation and the finish.
            webContainerClosedListener?.onClosed()
            closePage(clearTwitterIfNeed = false)
        }
        // The two game-service bridges are registered only for the user center and before
        // openWebPage starts loading. onClose unregisters them under the same key.
        if (webPage == "user_center") {
            JsFactory.register("checkShowGoogleGameServiceLoginEntry", GoogleGameShowLoginEntryBridge())
            JsFactory.register("googleGameServiceLogin", GoogleGameServiceLoginBridge())
        }
        openWebPage()
    }

    private fun openWebPage() {
        // Each key maps to one loader. An unknown key is only logged, so the container stays open
        // with nothing loaded until the user closes it.
        when (webPage) {
            "register" -> openRegisterWebPage()
            "bind_email" -> openBindEmailWebPage()
            "force_bind_email" -> openForceBindEmailWebPage()
            "forgot_password" -> openForgotPasswordWebPage()
            "bind_third" -> openBindThirdWebPage()
            "risky_verify" -> openRiskyVerifyWebPage()
            "age_verify" -> loadAgeVerifyWeb()
            "age_appeal" -> loadAgeAppealWeb()
            "user_center" -> openUserCenterWebPage()
            "page_url" -> openWebPageByURL()
            "twitter_sign_in" -> openTwitterSignInWebPage()
            "vn_real_name" -> openVNRealNameWebPage()
            "vn_realname_web_v4" -> openVNRealnameWebV4Page()
            else -> PassportLogUtil.e("PassportWebActivity openWebPage not found: $webPage", tag = "passport/web")
        }
    }

    /**
     * This logs and returns null when the container's view is not a TorvoVexWebView. Callers then
     * skip loading, and the page stays open until it is dismissed.
     */
    private fun getTorvoVexWebView(): TorvoVexWebView? {
        val webView = contentView.webView
        if (webView !is TorvoVexWebView) {
            PassportLogUtil.e("PassportWebActivity getTorvoVexWebView is null", tag = "passport/web")
        }
        return webView as? TorvoVexWebView
    }

    private fun openWebPageByURL() {
        // orEmpty turns a missing "url" extra into "", so a missing URL and an empty URL both take
        // the close branch.
        val url = intent.getStringExtra("url").orEmpty()
        // Read before the URL check, so onDestroy sees the flag even when the page closes at once.
        isOpenNewWindow = intent.getBooleanExtra("is_open_new_window", false)
        if (url.isEmpty()) {
            PassportLogUtil.e("PassportWebActivity openWebPageByURL url is null", tag = "passport/web")
            // This flow has no helper callback, so closing here reports nothing.
            closePage()
        } else {
            val webView = getTorvoVexWebView()
            webView?.loadUrl(url)
        }
    }

    private fun openTwitterSignInWebPage() {
        // For the waiting Twitter callback, a close from the container counts as a failure.
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportWebCallbackHelper.twitterSignInWebCallback?.onFailure()
            PassportWebCallbackHelper.twitterSignInWebCallback = null
            PassportLogUtil.d("PassportWebActivity openTwitterSignInWebPage onWebContainerClosed")
        }
        // The same object goes to the page and to PassportTwitterSignInWebViewClient, so either of
        // them can end the flow through it.
        val callback = object : ITwitterSignInCallback {
            override fun onClose(code: Int) {
                PassportWebCallbackHelper.twitterSignInWebCallback?.onFailure()
                PassportWebCallbackHelper.twitterSignInWebCallback = null
                // Passing true makes onClose give TwitterLoginAgent a pending intent with an empty
                // "twitter_token".
                closePage(clearTwitterIfNeed = true)
            }

            override fun onError() {
                PassportWebCallbackHelper.twitterSignInWebCallback?.onFailure()
                PassportWebCallbackHelper.twitterSignInWebCallback = null
                closePage(clearTwitterIfNeed = true)
            }

            override fun onShowErrorPage() {
                // Keeps the flow open and swaps in the container's error view instead of
                // finishing.
                showErrorPage()
            }

            override fun onSuccess(accessToken: String) {
                PassportWebCallbackHelper.twitterSignInWebCallback?.onSuccess(accessToken)
                PassportWebCallbackHelper.twitterSignInWebCallback = null
                // No Twitter clearing on success, since the token has already gone to the
                // callback.
                closePage(clearTwitterIfNeed = false)
            }
        }
        getTorvoVexWebView()?.loadTwitterSignInWeb(callback, PassportTwitterSignInWebViewClient(callback))
    }

    private fun openForgotPasswordWebPage() {
        val accountName = intent.getStringExtra("account_name")
        // The account name is required. Without it, the helper callback gets -20451 and the page
        // closes before any listener is set, so onDestroy finds no listener to run.
        if (accountName == null) {
            PassportLogUtil.e("PassportWebActivity openForgotPasswordWebPage accountName is null", tag = "passport/web")
            PassportWebCallbackHelper.forgotPasswordCallback?.onClose(-20451)
            PassportWebCallbackHelper.forgotPasswordCallback = null
            closePage()
            return
        }
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportWebCallbackHelper.forgotPasswordCallback?.onClose(-20451)
            PassportWebCallbackHelper.forgotPasswordCallback = null
            PassportLogUtil.d("PassportWebActivity openForgotPasswordWebPage onWebContainerClosed")
        }
        // Both outcomes go to the helper callback once and then clear it. A later container close
        // then calls the listener, whose null-safe call does nothing.
        getTorvoVexWebView()?.loadForgotPasswordWeb(accountName, object : IForgotPasswordCallback {
            override fun onClose(code: Int) {
                PassportWebCallbackHelper.forgotPasswordCallback?.onClose(code)
                PassportWebCallbackHelper.forgotPasswordCallback = null
                closePage()
            }

            override fun onSuccess(account: String) {
                PassportWebCallbackHelper.forgotPasswordCallback?.onSuccess(account)
                PassportWebCallbackHelper.forgotPasswordCallback = null
                closePage()
            }
        })
    }

    private fun openBindEmailWebPage() {
        // This listener is set before the ticket check. The missing-ticket branch clears the
        // callback itself, so the listener has nothing left to report afterwards.
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportWebCallbackHelper.bindEmailCallback?.onClose(-20451)
            PassportWebCallbackHelper.bindEmailCallback = null
            PassportLogUtil.d("PassportWebActivity openBindEmailWebPage onWebContainerClosed")
        }
        val ticket = intent.getStringExtra("bind_email_ticket")
        val isPassword = intent.getBooleanExtra("bind_email_is_pwd", false)
        // Only a null ticket is rejected here; an empty string still goes to loadBindEmailWeb.
        // "bind_email_is_pwd" defaults to false when absent.
        if (ticket == null) {
            PassportLogUtil.e("PassportWebActivity openBindEmailWebPage ticket is null", tag = "passport/web")
            PassportWebCallbackHelper.bindEmailCallback?.onClose(-20451)
            PassportWebCallbackHelper.bindEmailCallback = null
            closePage()
            return
        }
        getTorvoVexWebView()?.loadBindEmailWeb(ticket, isPassword, object : IBindEmailCallback {
            override fun onSuccess() {
                PassportWebCallbackHelper.bindEmailCallback?.onSuccess()
                PassportWebCallbackHelper.bindEmailCallback = null
                closePage()
            }

            override fun onClose(code: Int) {
                PassportWebCallbackHelper.bindEmailCallback?.onClose(code)
                PassportWebCallbackHelper.bindEmailCallback = null
                closePage()
            }
        })
    }

    private fun openBindThirdWebPage() {
        // Local helper used by the listener, the missing-ticket branch and the page's onClose. It
        // reports errorCode (default -20451), clears the callback and closes the page.
        fun close(errorCode: Int = -20451) {
            PassportWebCallbackHelper.bindThirdCallback?.onClose(errorCode)
            PassportWebCallbackHelper.bindThirdCallback = null
            closePage()
        }
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportLogUtil.d("PassportWebActivity openBindThirdWebPage: onWebContainerClosed")
            // Unlike most flows, this listener also calls closePage, through close().
            close()
        }
        val ticket = intent.getStringExtra("action_ticket")
        // isNullOrEmpty rejects both a missing and an empty "action_ticket".
        if (ticket.isNullOrEmpty()) {
            PassportLogUtil.e("PassportWebActivity openBindThirdWebPage: ticket is null", tag = "passport/web")
            close()
        } else {
            getTorvoVexWebView()?.loadBindThirdWeb(ticket, object : IBindThirdCallback {
                override fun onSuccess() {
                    PassportWebCallbackHelper.bindThirdCallback?.onSuccess()
                    PassportWebCallbackHelper.bindThirdCallback = null
                    closePage()
                }

                override fun onClose(code: Int) {
                    // Goes through close(code), so the page's own code replaces the default
                    // -20451.
                    close(code)
                }
            })
        }
    }

    private fun openForceBindEmailWebPage() {
        // Same shape as the bind-third flow, but with the force-bind helper callback.
        fun close(errorCode: Int = -20451) {
            PassportWebCallbackHelper.forceBindEmailCallback?.onClose(errorCode)
            PassportWebCallbackHelper.forceBindEmailCallback = null
            closePage()
        }
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportLogUtil.d("PassportWebActivity openForceBindEmailWebPage: onWebContainerClosed")
            close()
        }
        val ticket = intent.getStringExtra("action_ticket")
        if (ticket.isNullOrEmpty()) {
            PassportLogUtil.e("PassportWebActivity openForceBindEmailWebPage: ticket is null", tag = "passport/web")
            // A missing ticket here is also sent through h5LogErrorReport, under its own event
            // name and path.
            PassportLogUtil.h5LogErrorReport("force_bind_email_ticket_null", "passport/login/third/forceBind")
            close()
        } else {
            getTorvoVexWebView()?.loadForceBindEmailWeb(ticket, object : IForceBindEmailCallback {
                override fun onSuccess() {
                    PassportWebCallbackHelper.forceBindEmailCallback?.onSuccess()
                    PassportWebCallbackHelper.forceBindEmailCallback = null
                    closePage()
                }

                override fun onClose(code: Int) {
                    close(code)
                }
            })
        }
    }

    private fun openRegisterWebPage() {
        // Only reports -20451 and clears the callback. Whoever calls the listener does the
        // closing.
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportLogUtil.d("PassportWebActivity openRegisterWebPage onWebContainerClosed")
            PassportWebCallbackHelper.emailRegisterCallback?.onClose(-20451)
            PassportWebCallbackHelper.emailRegisterCallback = null
        }
        getTorvoVexWebView()?.loadEmailRegisterWeb(object : IEmailRegisterCallback {
            override fun onClose(code: Int) {
                PassportWebCallbackHelper.emailRegisterCallback?.onClose(code)
                PassportWebCallbackHelper.emailRegisterCallback = null
                closePage()
            }

            override fun onSuccess(account: String, authTicket: String) {
                // Both the account and its auth ticket go to the helper callback.
                PassportWebCallbackHelper.emailRegisterCallback?.onSuccess(account, authTicket)
                PassportWebCallbackHelper.emailRegisterCallback = null
                closePage()
            }
        })
    }

    private fun openVNRealNameWebPage() {
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportLogUtil.d("PassportWebActivity openVNRealNameWebPage onWebContainerClosed")
            PassportWebCallbackHelper.vnRealNameCallback?.onClose(-20451)
            PassportWebCallbackHelper.vnRealNameCallback = null
        }
        val ticket = intent.getStringExtra("action_ticket")
        // Only null is rejected; an empty ticket still goes to loadVNRealnameWeb.
        if (ticket == null) {
            PassportLogUtil.e("PassportWebActivity openVNRealNameWebPage ticket is null", tag = "passport/web")
            PassportWebCallbackHelper.vnRealNameCallback?.onClose(-20451)
            PassportWebCallbackHelper.vnRealNameCallback = null
            closePage()
            return
        }
        getTorvoVexWebView()?.loadVNRealnameWeb(ticket, object : IVNRealnameWebViewCallback {
            override fun onClose(code: Int) {
                PassportWebCallbackHelper.vnRealNameCallback?.onClose(-20451)
                PassportWebCallbackHelper.vnRealNameCallback = null
                closePage()
            }

            override fun onSuccess() {
                PassportLogUtil.d("PassportWebActivity openVNRealNameWebPage onSuccess")
                PassportWebCallbackHelper.vnRealNameCallback?.onSuccess()
                PassportWebCallbackHelper.vnRealNameCallback = null
                closePage()
            }
        })
    }

    private fun openVNRealnameWebV4Page() {
        // This flow's helper callback is a function that takes action objects, not an interface,
        // so closing is sent as Close(-20451).
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportLogUtil.d("PassportWebActivity openVNRealnameWebV4Page onWebContainerClosed")
            PassportWebCallbackHelper.vnRealnameWebV4Callback?.invoke(
                VNRealnameWebV4Action.Close(-20451)
            )
            PassportWebCallbackHelper.vnRealnameWebV4Callback = null
        }
        val callback = PassportWebCallbackHelper.vnRealnameWebV4Callback
        // Unlike the other loaders, this one checks for a pending callback before loading. With
        // none, nothing can receive the result, so the page just closes.
        if (callback == null) {
            PassportLogUtil.e("PassportWebActivity openVNRealnameWebV4Page callback is null", tag = "passport/web")
            closePage()
            return
        }
        // The role info may be null and is passed on as is. Each action is forwarded unchanged,
        // then the callback is cleared and the page closed.
        getTorvoVexWebView()?.loadVNRealnameWebV4(buildVNRealnameWebV4RoleInfo()) { action ->
            when (action) {
                is VNRealnameWebV4Action.Result -> {
                    PassportLogUtil.d("PassportWebActivity openVNRealnameWebV4Page onResult passed=${action.passed}")
                    PassportWebCallbackHelper.vnRealnameWebV4Callback?.invoke(action)
                    PassportWebCallbackHelper.vnRealnameWebV4Callback = null
                    closePage()
                }

                is VNRealnameWebV4Action.Close -> {
                    PassportWebCallbackHelper.vnRealnameWebV4Callback?.invoke(action)
                    PassportWebCallbackHelper.vnRealnameWebV4Callback = null
                    closePage()
                }
            }
        }
    }

    /**
     * Reads role data from SDKData's current gameData. Only serverId and roleId are required:
     * serverId "12" with roleId "" gives null, while empty serverName or roleName still build an
     * info object.
     */
    private fun buildVNRealnameWebV4RoleInfo(): VNRealnameWebV4RoleInfo? {
        val gameData = SDKData.instance.gameData
        if (gameData.serverId.isEmpty() || gameData.roleId.isEmpty()) {
            PassportLogUtil.e("PassportWebActivity buildVNRealnameWebV4RoleInfo role info unavailable: $gameData", tag = "passport/web")
            return null
        }
        return VNRealnameWebV4RoleInfo(
            gameData.serverId,
            gameData.serverName,
            gameData.roleId,
            gameData.roleName,
        )
    }

    private fun openRiskyVerifyWebPage() {
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportWebCallbackHelper.riskyVerifyCallback?.onClose(-20451)
            PassportWebCallbackHelper.riskyVerifyCallback = null
            PassportLogUtil.d("PassportWebActivity openRiskyVerifyWebPage onWebContainerClosed")
        }
        val ticket = intent.getStringExtra("action_ticket")
        // First of two required extras. A missing "action_ticket" reports -20451 and closes the
        // page before anything loads.
        if (ticket == null) {
            PassportLogUtil.e("PassportWebActivity openRiskyVerifyWebPage ticket is null", tag = "passport/web")
            PassportWebCallbackHelper.riskyVerifyCallback?.onClose(-20451)
            PassportWebCallbackHelper.riskyVerifyCallback = null
            closePage()
            return
        }
        // The as? cast turns a missing "action_type", or one of another type, into null, which
        // takes the same -20451 close path.
        val actionType = intent.getSerializableExtra("action_type") as? RiskVerifyActionType
        if (actionType == null) {
            PassportLogUtil.e("PassportWebActivity openRiskyVerifyWebPage actionType is null", tag = "passport/web")
            PassportWebCallbackHelper.riskyVerifyCallback?.onClose(-20451)
            PassportWebCallbackHelper.riskyVerifyCallback = null
            closePage()
            return
        }
        getTorvoVexWebView()?.loadRiskVerifyWeb(ticket, actionType, object : IRiskVerifyWebCallback {
            override fun onClose(code: Int) {
                PassportLogUtil.d("PassportWebActivity onClose code: $code")
                PassportWebCallbackHelper.riskyVerifyCallback?.onClose(code)
                PassportWebCallbackHelper.riskyVerifyCallback = null
                closePage()
            }

            override fun onVerifySuccess() {
                PassportLogUtil.d("PassportWebActivity onVerifySuccess")
                PassportWebCallbackHelper.riskyVerifyCallback?.onVerifySuccess()
                PassportWebCallbackHelper.riskyVerifyCallback = null
                closePage()
            }
        })
    }

    private fun openUserCenterWebPage() {
        // Local loader for the user center. Its first lambda asks PassportOSHelper's web helper to
        // show the VN realname V4 page, passing a callback that reloads the user center web view.
        fun loadUserCenter(isGuest: Boolean, supportOtherLogin: List<TorvoVexWebviewThirdPartyType>, enableVnRealnameWebV4: Boolean) {
            getTorvoVexWebView()?.loadUserCenterWeb(isGuest, supportOtherLogin, enableVnRealnameWebV4, {
                PassportOSHelper.getPassportWebHelper()?.showVNRealnameWebV4 {
                    getTorvoVexWebView()?.reload()
                }
            }) { action ->
                when (action) {
                    // These actions end what the page is showing. closePage is started first, then
                    // the helper callback gets the action and is cleared.
                    UserCenterWebViewAction.AccountDeleted,
                    UserCenterWebViewAction.AccountSwitched,
                    UserCenterWebViewAction.TokenInvalid,
                    UserCenterWebViewAction.PasswordChanged,
                    UserCenterWebViewAction.ExchangeTokenFailure,
                    is UserCenterWebViewAction.Close -> {
                        closePage()
                        PassportWebCallbackHelper.userCenterWebCallback?.invoke(action)
                        PassportWebCallbackHelper.userCenterWebCallback = null
                    }

                    is UserCenterWebViewAction.NeedGetThirdToken -> {
                        // NeedGetThirdToken leaves the callback registered, because the page stays
                        // open and later actions still need it.
                        PassportWebCallbackHelper.userCenterWebCallback?.invoke(action)
                    }
                }
            }
        }
        // Maps a container close to Close(-20451) for the user center callback.
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportWebCallbackHelper.userCenterWebCallback?.invoke(
                UserCenterWebViewAction.Close(-20451)
            )
            PassportWebCallbackHelper.userCenterWebCallback = null
            PassportLogUtil.d("PassportWebActivity openRiskyVerifyWebPage onWebContainerClosed")
        }
        // isGuest is false when there is no current account entity, since null never equals
        // TYPE_GUEST. enableVnRealnameWebV4 is true only when the init config exists and its flag
        // is true.
        loadUserCenter(
            isGuest = SdkConfig.getInstance().getCurrentAccountEntity()?.type == AccountEntity.TYPE_GUEST,
            supportOtherLogin = SdkConfig.getInstance().getInitConfig()
                .supportOtherLogin()
                .mapNotNull {
                    // Short codes map to third-party types, and mapNotNull drops unknown codes.
                    // For example, ["gl", "xx", "fb"] becomes [GOOGLE, FACEBOOK].
                    when (it) {
                        "gl" -> TorvoVexWebviewThirdPartyType.GOOGLE
                        "tw" -> TorvoVexWebviewThirdPartyType.TWITTER
                        "fb" -> TorvoVexWebviewThirdPartyType.FACEBOOK
                        else -> null
                    }
                },
            enableVnRealnameWebV4 = SdkConfig.getInstance().getInitConfig()?.vnRealnameWebV4Enabled == true,
        )
    }

    /**
     * Shared by age verification and age appeal. urlFragment picks which page loads, and its value
     * also names the flow in log messages.
     */
    private fun openAgeVerifyWebPage(urlFragment: AgeGateUrlFragment) {
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportWebCallbackHelper.ageVerifyWebCallback?.invoke(
                AgeVerifyWebViewAction.Close(-20451)
            )
            PassportWebCallbackHelper.ageVerifyWebCallback = null
            PassportLogUtil.d("PassportWebActivity open${urlFragment.value} onWebContainerClosed")
        }
        val ageGatePayload = intent.getStringExtra("age_gate_payload")
        // The payload is required; without it the callback gets Close(-20451) and the page closes
        // without loading.
        if (ageGatePayload == null) {
            PassportLogUtil.e("PassportWebActivity open${urlFragment.value} ageGatePayload is null", tag = "passport/web")
            PassportWebCallbackHelper.ageVerifyWebCallback?.invoke(
                AgeVerifyWebViewAction.Close(-20451)
            )
            PassportWebCallbackHelper.ageVerifyWebCallback = null
            closePage()
            return
        }
        // Close is the only action handled, and it is forwarded to the callback unchanged.
        getTorvoVexWebView()?.loadAgeVerifyWeb(ageGatePayload, urlFragment) { action ->
            when (action) {
                is AgeVerifyWebViewAction.Close -> {
                    PassportWebCallbackHelper.ageVerifyWebCallback?.invoke(action)
                    PassportWebCallbackHelper.ageVerifyWebCallback = null
                    closePage()
                }
            }
        }
    }

    /**
     * Member wrapper, not the imported TorvoVexWebView extension of the same name; the
     * receiverless call in openWebPage resolves here.
     */
    private fun loadAgeVerifyWeb() {
        openAgeVerifyWebPage(AgeGateUrlFragment.AGE_VERIFY)
    }

    private fun loadAgeAppealWeb() {
        openAgeVerifyWebPage(AgeGateUrlFragment.AGE_APPEAL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is also passed to ThirdPartyBindManager, whichever flow is open.
        ThirdPartyBindManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // When finishing, the listener runs even if the flow already ended. Those paths set the
        // helper callback to null, so the null-safe calls do nothing. onClose then runs with
        // false, so no Twitter clearing happens here.
        if (sdkActivity.isFinishing) {
            webContainerClosedListener?.onClosed()
            onClose(false)
        }
        // Sends the close notification only if no earlier path sent it, for example when closePage
        // found the activity already finishing.
        if (!hasNotifiedClose) {
            InvokeNotify.notify("uniwebview", "uniwebview://close")
        }
        if (!isOpenNewWindow) {
            ActivityManager.getInstance().onDestroy(this::class.java.name, sdkActivity)
        }
    }

    override fun onBackPressed(clearTop: Boolean) {
        // clearTop is not used. Back first walks web history; only an empty history closes the
        // flow, like the close button but with Twitter clearing on.
        if (contentView.webView.canGoBack()) {
            // back
            contentView.webView.goBack()
        } else {
            webContainerClosedListener?.onClosed()
            closePage(clearTwitterIfNeed = true)
        }
    }

    override fun interceptBackPressed(): Boolean {
        // Handles back itself and returns true to mark the event as used.
        onBackPressed(false)
        return true
    }

    fun showErrorPage(){
        // Called by the Twitter flow's onShowErrorPage; the page stays open.
        contentView.showErrorPage()
    }

    private fun onClose(clearTwitterIfNeed: Boolean) {
        // Can run twice on one close, once from closePage and once from onDestroy while finishing.
        // The Twitter step needs both the flag and the Twitter page key.
        PassportLogUtil.d("PassportWebActivity onClose")
        if (clearTwitterIfNeed && webPage == "twitter_sign_in") {
            val intent = Intent()
            intent.putExtra("twitter_token", "")
            TwitterLoginAgent.getInstance().pendingIntent = intent
        }
        if (webPage == "user_center") {
            JsFactory.unRegister("googleGameServiceLogin")
            JsFactory.unRegister("checkShowGoogleGameServiceLoginEntry")
        }
    }

    private fun closePage(clearTwitterIfNeed: Boolean = false) {
        // The runnable runs after the container's close animation. If the activity is already
        // finishing, the notification and finish are skipped, but onClose still runs.
        contentView.closeAfterAnimation(runnable = {
            if (!sdkActivity.isFinishing) {
                InvokeNotify.notify("uniwebview", "uniwebview://close")
                hasNotifiedClose = true
                sdkActivity.finish()
            }
            onClose(clearTwitterIfNeed)
        })
    }

    private fun setKeyBoard() {
        // From API level R, the decor stops fitting system windows and the root view pads itself
        // by the IME inset. A 900 px keyboard gives 900 px of bottom padding, and the padding
        // returns to 0 once the keyboard hides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            sdkActivity.window?.decorView?.fitsSystemWindows = false
            contentView.rootView.setOnApplyWindowInsetsListener { view, insets ->
                val keyboardHeight = insets.getInsets(WindowInsets.Type.ime()).bottom
                contentView.rootView.setPadding(0, 0, 0, keyboardHeight)
                // Cutout handling reruns on every insets dispatch, so the navigation bar is
                // adjusted again after each change.
                processCompat(insets)
                // The insets are returned unchanged, so child views still receive them.
                insets
            }
        } else {
            // Older API levels rely on adjustResize instead, and keep the keyboard hidden when the
            // page opens.
            sdkActivity.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }
    }

    private fun processCompat(windowInsets: WindowInsets) {
        val window = sdkActivity.window
        // Acts only when the window draws into the cutout (short edges, API level P and up) and
        // the SDK activity requested portrait. Otherwise the navigation bar keeps its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            && window.attributes.layoutInDisplayCutoutMode
            == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        ) {
            if (SDKConfig.instance.activity?.requestedOrientation
                == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ) {
                val cutout = windowInsets.displayCutout

                //刘海屏安全区域
                if (cutout == null) {
                    LogUtils.e("cutout==null, is not notch screen")
                } else {
                    val boundingRects = cutout.boundingRects
                    //不支持刘海屏
                    if (boundingRects.size == 0) {
                        LogUtils.d("不支持刘海")
                    } else {
                        for (rect in boundingRects) {
                            // Called once per bounding rect with the whole cutout, so each call
                            // sets the same values.
                            adaptLiuhai(cutout)
                        }
                    }
                }
            }
        }
    }

    private fun adaptLiuhai(cutout: DisplayCutout) {
        // post defers the change to the view's message queue. The bar height becomes
        // ScreenUtils.getPx(sdkActivity, 88) plus the top safe inset, and that inset also becomes
        // the top padding. If getPx returns 264 and safeInsetTop is 96, the height is 360 with 96
        // px of padding.
        contentView.navigationBar.post {
            contentView.navigationBar.layoutParams.height =
                ScreenUtils.getPx(sdkActivity, 88) + cutout.safeInsetTop
            contentView.navigationBar
                .setPadding(0, cutout.safeInsetTop, 0, 0)
        }
    }

    override fun onExitAnim() {
        // With webview animation enabled, the exit becomes a plain fade-out; otherwise the base
        // class picks the animation.
        if (ComboInternal.info().getWebviewAnimationEnable()) {
            sdkActivity.overridePendingTransition(0, android.R.anim.fade_out)
        } else {
            super.onExitAnim()
        }
    }
    override fun onJoyPadCloseEvent(): Boolean {
        // A joypad close event behaves like back and is always marked as handled.
        onBackPressed(false)
        return true
    }
}
