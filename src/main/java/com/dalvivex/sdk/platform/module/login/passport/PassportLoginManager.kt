/*
 * Runs the overseas passport login flow: login() picks a screen from the stored accounts, and
 * afterLogin() finishes any login by saving the account, reporting the result and closing the
 * login screens. login() sets LoginManager's logining flag, and afterLogin() accepts a result only
 * while that flag is set, so login() must run first. After registration, authLoginAfterRegister()
 * signs in with an auth ticket and sends each outcome to a handler: success, failure, ban dialogs,
 * or another web step. The web steps (forgot password, Vietnam real name, bind, risk verify, age
 * gate) open through the passport web helper; when that helper is null, nothing opens and no
 * callback fires.
 */
package com.dalvivex.sdk.platform.module.login.passport

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IForceBindEmailCallback
import com.landaren.platform.account.oversea.sdk.webview.AgeGateUrlFragment
import com.landaren.platform.utilities.LogRetentionHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CommonLoadingUIEvent
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.pluginui.selectaccount.SelectAccountComboUIEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager

/**
 * 登录相关流程的入口：登录、注册后登录，以及各类网页验证（忘记密码、实名、绑定、风控、年龄认证）
 * */
object PassportLoginManager {

    /** 登录成功后 */
    fun afterLogin(
        accountEntity: AccountEntity?,
        uiInterfaceId: String?,
        source: String,
        isNewRegister: Boolean = false,
        loginType: Int
    ): Boolean {
        // The account is stored and a result is reported only while a login is in progress;
        // otherwise this returns false and changes no state.
        if (!isLoginReentrancy()) {
            return false
        }

        // A null entity also returns false, before the current account is set or any result is
        // reported.
        if (accountEntity == null) {
            PassportLogUtil.e(
                "afterLogin accountEntity is null",
                path = "passport/login/afterLogin"
            )
            return false
        }

        // 登录成功
        PassportLogUtil.i(
            "login success. source: $source",
            path = "passport/login/afterLogin"
        )

        // The signed-in account is the SDK's current account (pay and the user center read it).
        SdkConfig.getInstance().setCurrentAccountEntity(accountEntity)

        // The result is sent before any UI closes. isGuest is true only for TYPE_GUEST, and
        // loginMethod is the numeric type as text, so loginType 24 becomes "24".
        LoginManager.getInstance()
            .loginResult(
                LoginCallbackParams(
                    uid = accountEntity.uid,
                    token = accountEntity.token,
                    isGuest = accountEntity.type == AccountEntity.TYPE_GUEST,
                    country = accountEntity.country,
                    isNewRegister = isNewRegister,
                    loginMethod = "$loginType"
                )
            )

        // 主动关闭登录页 UI
        Handler(Looper.getMainLooper()).postDelayed({
            // This runs on the main looper 50 ms after afterLogin has returned. A null id closes
            // the current SDK activity; any other id closes that interface. The next two lines
            // close both login screens either way, so whichever one was showing goes away.
            if (uiInterfaceId == null) {
                ComboApplication.finishCurrentSDKActivity()
            } else {
                ReplaceableUIManager.getInterfaceEvent(uiInterfaceId).closeUI()
            }
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
        }, 50)

        // The auth state is reset only on the path that returns true.
        AuthLoginManager.authSate = AuthState.Other

        return true
    }

    /** 检查是否处于登录流程中，防止重入 */
    private fun isLoginReentrancy(): Boolean {
        // Returns true when the logining flag is set and false (with an error log) when it is not,
        // so callers go on only inside an active login.
        if (!LoginManager.getInstance().logining) {
            PassportLogUtil.e(
                "afterLogin login is reentrancy",
                path = "passport/login/afterLogin"
            )
            return false
        }
        return true
    }

    /** 开启登录  */
    fun login() {
        // Log retention is reset before each new login attempt.
        LogRetentionHelper.resetLrsag()
        PassportLogUtil.i("start passport sdk login", path = "passport/login")

        // The screen choice runs in the migration callback, so it reads the account list after
        // migration.
        AccountManager.migrateAccountList {
            val firstAccountEntity = AccountManager.getFirstAccountEntity(false)
            // The flag is set before any screen is shown, so a later afterLogin() is accepted.
            LoginManager.getInstance().logining = true
            // 是否已经登录
            val hasCurrAccountEntity = AccountManager.getCurrentAccountEntity(false) != null

            // Stored accounts plus a current account lead to verification. Stored accounts with no
            // current account and at least one non-third-party account lead to the account list.
            // Every other case, including a list with only third-party accounts, falls through to
            // the login form.
            if (firstAccountEntity != null) {
                if (hasCurrAccountEntity) {
                    /* 账号已登录，进行校验 */
                    if (!PassportLoginHelper.needHandoverAutoLoginLoading()) {
                        // 展示登录校验中的 Loading UI
                        ReplaceableUIManager.getInterfaceEvent("Common.Loading").showUI()
                    }

                    // Verification starts whether or not the loading UI was shown just above.
                    CommonLoadingUIEvent.startVerify()

                    return@migrateAccountList
                } else if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) {
                    SelectAccountComboUIEvent.prepareUI()
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                    return@migrateAccountList
                }
            }

            // 需要显示登录界面
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()

            // The login tracking event is sent only when the login interface is a
            // BridgeProxyUIEvent.
            if (ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin") is BridgeProxyUIEvent) {
                MDKOSTracker.trackLogin(1, 1)
            }
        }
    }

    /** 注册后是否自动登录 */
    internal fun isLoginAfterRegisterBoxEnabled(): Boolean {
        // A missing "enable_register_autologin" key gives false. The value is compared through
        // toString(), so both the Boolean true and the string "true" enable it, but "TRUE" does
        // not.
        val prodConfig = ConfigCenter.prodConfig()
        val value = prodConfig.config["enable_register_autologin"] ?: return false
        return value.toString() == "true"
    }

    /** 发邮箱注册 */
    fun emailRegister(uiInterfaceId: String?) {
        PassportLogUtil.i("start emailRegister", path = "passport/web/register")
        // The register event is tracked before the helper is checked, so it is sent even when no
        // page opens.
        MDKOSTracker.trackRegister(1, 1, "account_platform")

        // The callback carries uiInterfaceId so the later post-register login can close the same
        // interface.
        val passportWebHelper = PassportOSHelper.getPassportWebHelper()
        passportWebHelper?.showEmailRegisterWeb(
            EmailRegisterCallback(
                uiInterfaceId
            )
        )
    }

    /** 注册成功后回调 */
    internal fun authLoginAfterRegisterOnSuccess(uiInterfaceId: String?) {
        // In this flow, trackLogin(24, n) marks the steps: 2 at start, 3 on success, 4 on failure.
        // 24 is also the loginType passed to afterLogin.
        MDKOSTracker.trackLogin(24, 3)
        PassportLogUtil.i(
            "authLoginAfterRegister onSuccess",
            path = "passport/login/loginAfterRegister"
        )
        // The account is read from AccountManager's current entity, not from the ticket response.
        // afterLogin still returns false if no login is in progress or the entity is null.
        afterLogin(
            AccountManager.getCurrentAccountEntity(),
            uiInterfaceId,
            "afterRegister",
            false,
            24
        )
    }

    /** 注册后自动登录失败的上报 */
    internal fun authLoginAfterRegisterTrackLoginFailure() {
        MDKOSTracker.trackLogin(24, 4)
    }

    /** 注册后自动登录失败：提示注册成功并返回登录页 */
    internal fun authLoginAfterRegisterOnFailure(account: String, e: AccountException?) {
        // Tracked as a failed login with step 4, the same as the ban branches below.
        authLoginAfterRegisterTrackLoginFailure()
        PassportLogUtil.e(
            "authLoginAfterRegister onFailure account: $account code: ${e?.code} msg: ${e?.message}",
            path = "passport/login/loginAfterRegister"
        )
        // The toast reports registration success, because the account exists even though auto
        // login failed.
        ReplaceableUIManager.showToast(OSTools.getString("tips_register_success"), "positive")
        // hasShowLogin is true, so a bridge-based login screen has its inputs refilled but is not
        // shown again.
        back2AccountLogin(account, true)
    }

    /** 注册后用authticket 请求登录 */
    internal fun authLoginAfterRegister(
        account: String,
        ticket: String,
        uiInterfaceId: String?
    ) {
        // The start is tracked at once; the request itself is delayed 300 ms on the main looper.
        MDKOSTracker.trackLogin(24, 2)
        Handler(Looper.getMainLooper()).postDelayed({
            PassportLogUtil.d("authLoginAfterRegister start")

            // A new progress helper is made for each call and hidden first in the callback, so
            // every outcome below starts with the loading indicator gone.
            val passportProgressHelper = PassportProgressHelper()
            passportProgressHelper.showProgressWithLoading(
                OSTools.getString("login_request")
            )

            PassportOSHelper.passportPlatform()
                ?.appLoginByAuthTicket(ticket, LoginType.AUTHTICKET.LOGIN_AFTER_REGISTER) { action ->
                    passportProgressHelper.hideProgressWithLoading()
                    // Each outcome of the ticket login goes to exactly one branch. The branches
                    // that open web pages or dialogs hand control to the callback objects built
                    // from the action.
                    when (action) {
                        is AppLoginByAuthTicketAction.Success -> { authLoginAfterRegisterOnSuccess(uiInterfaceId) }
                        is AppLoginByAuthTicketAction.Failure -> { authLoginAfterRegisterOnFailure(account, action.exception)}
                        is AppLoginByAuthTicketAction.NeedReactivate -> {
                            // A reactivation request is handled as a failure with no exception, so
                            // the log shows null code and message.
                            PassportLogUtil.e(
                                "authLoginAfterRegister onNeedReactive",
                                path = "passport/login/loginAfterRegister"
                            )
                            authLoginAfterRegisterOnFailure(account, null)
                        }
                        is AppLoginByAuthTicketAction.NeedVietnamRealName -> {
                            PassportLogUtil.i(
                                "authLoginAfterRegister onNeedVietnamRealName",
                                path = "passport/login/loginAfterRegister"
                            )
                            // Both callbacks are built from the action, so they can use its data
                            // once the real-name page closes or succeeds.
                            vietnamRealName(
                                action.realNameActionTicket,
                                onCloseCallback = VietnamRealNameClose(action),
                                onSuccessCallback = VietnamRealNameSuccess(action)
                            )
                        }
                        is AppLoginByAuthTicketAction.NeedProtectiveBan -> {
                            // Tracked as a failure before the ban dialog, whose dismissal goes to
                            // ProtectiveBanDismiss.
                            authLoginAfterRegisterTrackLoginFailure()
                            PassportLogUtil.e(
                                "authLoginAfterRegister onNeedProtectiveBan",
                                path = "passport/login/loginAfterRegister"
                            )
                            PassportDialogHelper.showProtectiveBanDialog(
                                action.displayableMsg,
                                ProtectiveBanDismiss
                            )
                        }
                        is AppLoginByAuthTicketAction.NeedAccountBan -> {
                            // The account-ban dialog gets no dismiss callback here, unlike the
                            // protective ban above.
                            authLoginAfterRegisterTrackLoginFailure()
                            PassportLogUtil.i(
                                "authLoginAfterRegister onNeedAccountBan",
                                path = "passport/login/loginAfterRegister"
                            )
                            PassportDialogHelper.showAccountBanDialog(action.displayableMsg)
                        }
                        is AppLoginByAuthTicketAction.NeedRiskVerify -> {
                            PassportLogUtil.i(
                                "authLoginAfterRegister onNeedRiskVerify",
                                path = "passport/login/loginAfterRegister"
                            )
                            // TYPE_AUTH_TICKET is the type used for both the open and close
                            // reports inside riskyVerify.
                            riskyVerify(
                                action.verifyActionTicket,
                                actionType = RiskVerifyActionType.TYPE_AUTH_TICKET,
                                onCloseCallback = RiskVerifyClose(action),
                                onSuccessCallback = RiskVerifySuccess(action)
                            )
                        }

                        is AppLoginByAuthTicketAction.NeedBindEmail -> {
                            PassportLogUtil.e(
                                "authLoginAfterRegister onNeedBindEmail",
                                path = "passport/login/loginAfterRegister"
                            )
                            // The page opens only if the web helper exists; the callback keeps
                            // uiInterfaceId so a later login can close that interface.
                            PassportOSHelper
                                .getPassportWebHelper()
                                ?.showBindEmailWeb(action.bindEmailActionTicket, true, BindEmailCallback(uiInterfaceId))
                        }
                        // 年龄认证弹窗
                        is AppLoginByAuthTicketAction.NeedAgeVerify -> {
                            // The dialog takes the action's ageGateTime; confirming goes to
                            // AgeVerifyConfirm with the action and interface id, and cancelling
                            // goes to AgeVerifyCancel.
                            PassportDialogHelper.showAgeVerifyDialog(
                                action.ageGateTime,
                                AgeVerifyConfirm(action, uiInterfaceId),
                                AgeVerifyCancel
                            )
                        }
                        // 年龄认证被拦截，需要申诉
                        is AppLoginByAuthTicketAction.AgeBlockedNeedAppeal -> {
                            // The age-gate lifecycle is told of the block before the appeal dialog
                            // shows.
                            AgeGateLifecycleManager.onAgeGateBlocked()
                            PassportDialogHelper.showLoginFailDialog(
                                action.ageGatePayload,
                                AgeAppealDismiss
                            )
                        }
                        // 年龄认证封禁
                        is AppLoginByAuthTicketAction.NeedAgeVerifyBan -> {
                            AgeGateLifecycleManager.onAgeGateBlocked()
                            // Here the failure is tracked only when the pending dialog calls its
                            // lambda, not when the branch is entered.
                            PassportDialogHelper.showMaPendingDialog {
                                authLoginAfterRegisterTrackLoginFailure()
                            }
                        }
                    }
                }
        }, 300)
    }

    /** 忘记密码 */
    fun forgotPassword(
        account: String = "",
        onCloseCallback: ((Int) -> Unit)? = null,
        onSuccessCallback: (() -> Unit)? = null
    ) {
        // Both optional callbacks go into ForgotPasswordCallback; if the web helper is null,
        // neither is ever called.
        PassportLogUtil.i("start forgotPassword", path = "passport/web/forgot")
        val passportWebHelper = PassportOSHelper.getPassportWebHelper()
        passportWebHelper?.showForgotPasswordWeb(
            account,
            ForgotPasswordCallback(onCloseCallback, onSuccessCallback)
        )
    }

    /** 越南实名 */
    fun vietnamRealName(
        actionTicket: String,
        onCloseCallback: ((Int) -> Unit)? = null,
        onSuccessCallback: (() -> Unit)? = null
    ) {
        PassportLogUtil.i("start vietnamRealName", path = "passport/web/vnRealName")
        val passportWebHelper = PassportOSHelper.getPassportWebHelper()
        // The parameters are declared close-then-success, but VietnamRealNameCallback takes them
        // success-then-close.
        passportWebHelper?.showVNRealnameWeb(
            actionTicket,
            VietnamRealNameCallback(onSuccessCallback, onCloseCallback),
        )
    }

    /**
     * Opens the third-party bind page for the ticket. Its success and close callbacks go to
     * ThirdBindCallback in that order.
     */
    fun bindThird(
        actionTicket: String,
        onSuccessCallback: (() -> Unit)? = null,
        onCloseCallback: ((Int) -> Unit)? = null
    ) {
        val passportWebHelper = PassportOSHelper.getPassportWebHelper()
        passportWebHelper?.showThirdBindWeb(
            actionTicket,
            ThirdBindCallback(onSuccessCallback, onCloseCallback)
        )
    }

    fun forceBindEmail(
        actionTicket: String,
        onSuccessCallback: (() -> Unit)? = null,
        onCloseCallback: ((Int) -> Unit)? = null
    ) {
        val passportWebHelper = PassportOSHelper.getPassportWebHelper()
        passportWebHelper?.showForceBindEmailWeb(
            actionTicket,
            object : IForceBindEmailCallback {
                // Success is logged and reported through the H5 log before the caller's callback
                // runs.
                override fun onSuccess() {
                    PassportLogUtil.i(
                        "forceBindEmail callback onSuccess",
                        path = "passport/login"
                    )
                    PassportLogUtil.h5LogInfoReport(
                        hashMapOf(
                            "msg" to "force_bind_email_web_success",
                            "path" to "passport/login/third/forceBind",
                        )
                    )
                    onSuccessCallback?.invoke()
                }

                // The close code goes into the H5 report as text and is then passed on unchanged
                // to the caller.
                override fun onClose(code: Int) {
                    PassportLogUtil.i(
                        "forceBindEmail callback onClose code: $code",
                        path = "passport/login"
                    )
                    PassportLogUtil.h5LogInfoReport(
                        hashMapOf(
                            "msg" to "force_bind_email_web_close",
                            "path" to "passport/login/third/forceBind",
                            "close_code" to code.toString()
                        )
                    )
                    onCloseCallback?.invoke(code)
                }
            }
        )
    }

    /** 二次校验 */
    fun riskyVerify(
        actionTicket: String,
        actionType: RiskVerifyActionType,
        onCloseCallback: ((Int) -> Unit)? = null,
        onSuccessCallback: (() -> Unit)? = null
    ) {
        // The open report is sent when the web page is requested; the close report is sent when
        // the page reports its close.
        ReportUtils.reportRiskVerifyWebOpen(actionType.rawType)
        // The close report is added by the wrapping lambda, so it is sent before the caller's
        // close callback gets the code.
        val passportWebHelper = PassportOSHelper.getPassportWebHelper()
        passportWebHelper?.showRiskVerifyWeb(
            actionTicket,
            actionType,
            RiskVerifyCallback(actionType, onSuccessCallback) { code ->
                ReportUtils.reportRiskVerifyClose(actionType.rawType)
                onCloseCallback?.invoke(code)
            }
        )
    }

    /**
     * 网页打开 年龄检测认证页面
     * */
    fun ageVerifyWeb(ageGatePayload: String, callback: (AgeVerifyWebViewAction) -> Unit) {
        // Opens the age-gate page in verify mode. It differs from ageAppealWeb only in the
        // AgeGateUrlFragment constant.
        val passportWebHelper = PassportOSHelper.getPassportWebHelper()
        passportWebHelper?.showAgeVerifyWeb(
            ageGatePayload,
            AgeGateUrlFragment.AGE_VERIFY,
            callback
        )
    }

    /**
     * 网页打开 年龄检测申诉页面
     * */
    fun ageAppealWeb(ageGatePayload: String, callback: (AgeVerifyWebViewAction) -> Unit) {
        // Same as ageVerifyWeb, but in AGE_APPEAL mode; the payload and callback pass through
        // unchanged.
        val passportWebHelper = PassportOSHelper.getPassportWebHelper()
        passportWebHelper?.showAgeVerifyWeb(
            ageGatePayload,
            AgeGateUrlFragment.AGE_APPEAL,
            callback
        )
    }

    /** 注册完返回登录页 */
    fun back2AccountLogin(account: String, hasShowLogin: Boolean) {
        val uiEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
        // On a bridge-based screen, the inputs are updated in place: the account is filled in, the
        // password is cleared, and both elements are sent in a single updateUI call.
        if (uiEvent is BridgeProxyUIEvent) {
            val emailInput =
                uiEvent.elementsManager().getElement("Login.OverseaAccountLogin.AccountInput")
            emailInput.text = account

            val passwordInput =
                uiEvent.elementsManager().getElement("Login.OverseaAccountLogin.PasswordInput")
            passwordInput.text = ""

            val elements = ArrayList<ComboElement>()
            elements.add(emailInput)
            elements.add(passwordInput)
            uiEvent.updateUI(elements)

            // The screen is shown only when the caller says it is not already showing.
            if (!hasShowLogin) {
                uiEvent.showUI()
            }
        } else {
            // On any other screen type, it is closed and then reopened with a pending bundle whose
            // "username" is the account. This path shows the screen whatever hasShowLogin is.
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
            val bundle = Bundle()
            bundle.putString("username", account)
            AccountLoginComboUIEvent.setPendingBundle(bundle)
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
        }
    }

    /** 返回当前账号的邮箱、手机号、身份证及邮箱验证状态，无账号或游客时均为空 */
    fun checkUserState(): String {
        // All four keys are always present, so callers get the same JSON shape whether or not an
        // account exists.
        val needVerifyInfo = HashMap<String, String>()
        needVerifyInfo["email"] = ""
        needVerifyInfo["mobile"] = ""
        needVerifyInfo["idcard"] = ""
        needVerifyInfo["is_email_verify"] = ""

        // 游客不检测
        val account = AccountManager.getCurrentAccountEntity(true)
        // With no current account, or a guest account, the values stay empty and no sign-in verify
        // is started.
        if (account == null || account.type == AccountEntity.TYPE_GUEST) {
            return JSONHelper.toJSONString(needVerifyInfo)
        }

        needVerifyInfo["email"] = account.notNullEmail
        needVerifyInfo["mobile"] = account.notNullMobile
        needVerifyInfo["idcard"] = account.notNullIdentityCard
        needVerifyInfo["is_email_verify"] = account.notNullEmailVerify

        // The sign-in verify starts after the values are read; the JSON returned below holds only
        // values read from the account entity before this call.
        PassportOSHelper.passportPlatform()?.autoSignInVerify(AutoSignInVerifyCallback)
        return JSONHelper.toJSONString(needVerifyInfo)
    }

}
