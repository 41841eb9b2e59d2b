/*
 * Runs the passport login flows: selecting a saved account, signing in with a third-party token,
 * and the age-gate ticket step that both of those can reach. selectUIVerifyLogin and
 * thirdPartyLogin each make one asynchronous platform call and branch on the sealed action it
 * returns. Most follow-up steps (real-name, risk check, email binding, age verification) hand
 * their outcome back through the action's own callback, so the platform carries on the login.
 * Failure branches share handleAutoLoginFailureUI and the tracking helpers. loadTicket records the
 * age ticket id in LoginTrackerHelper before branching, so later age-gate trace calls can read it.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.landaren.platform.account.oversea.sdk.manager.toRiskVerifyActionType
import android.os.Handler
import android.os.Looper
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ForceBindEmailAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.LoadTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.RiskyVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.other.passport.PassportAgeInputPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager
import com.torvovex.ErrorCodeMapping
import rx.Subscriber
import rx.subscriptions.CompositeSubscription

/***********
 * 登录通用的 Helper
 *
 */
object PassportLoginHelper {

    /**
     * Logs in with an account picked from the saved-account list. A guest account gets a signed
     * guest-login request. Any other account is checked with accountListSignInVerify against its
     * uid. closePage is called only on the guest success path and on the TokenInvalid branch.
     * Every other outcome leaves closing the page to the dialogs or to
     * PassportLoginManager.afterLogin.
     */
    fun selectUIVerifyLogin(
        accountEntity: AccountEntity?,
        guestLoginModel: ApiContract.GuestLogin,
        compositeSubscription: CompositeSubscription,
        interfaceId: String?,
        closePage: () -> Unit
    ) {
        // With no entity there is nothing to verify, so the method only logs and returns. No toast
        // is shown, and the page stays as it is.
        if (accountEntity == null) {
            PassportLogUtil.e(
                "selectUi accountEntity is null",
                location = "passport/login/verify/selectUI"
            )
            return
        }

        // The country is set before the guest/non-guest split, so tracking for both paths carries
        // the selected account's country.
        LoginTrackerHelper.addCountryCommonParam(country = accountEntity.country)

        // 游客账号
        if (accountEntity.type == AccountEntity.TYPE_GUEST) {
            // The guest request body holds the client type and device id, plus the game version
            // passed separately. HttpCompleteUtils.completeSign merges them into the signed map
            // that guestLogin sends.
            val params = mutableMapOf<String, Any>()
            params.putAll(
                hashMapOf(
                    "client" to SDKInfo.getClientType(),
                    "device" to SdkConfig.getInstance().getGameConfig().getDeviceId()
                )
            )
            val versionParams = mutableMapOf<String, Any>()
            versionParams["g_version"] = SDKInfo.getCallerInfo().gameVersion
            val map = HttpCompleteUtils.completeSign(params, versionParams)
            // No progress dialog is shown for the guest path. onNext closes the page, and onError
            // shows a toast, falling back to the "http_unknow_host" string when the error is not
            // an AccountException.
            val sub = object : Subscriber<Any?>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    PassportLogUtil.e(
                        "selectUi guestLogin onError ${e?.message}",
                        location = "passport/login/verify/selectUI"
                    )
                    ReplaceableUIManager.showToast(
                        (e as? AccountException)?.let { ErrorCodeMapping.exceptionToToastMessage(it) }
                            ?: MultiLangManager.getString("http_unknow_host")
                    )
                }

                override fun onNext(t: Any?) {
                    closePage()
                }
            }
            // The subscription is added to the caller's CompositeSubscription, so unsubscribing
            // that composite also cancels this request and its callbacks.
            compositeSubscription.add(
                guestLoginModel.guestLogin(map)
                    .subscribe(sub)
            )
            return
        }

        // Without a passport platform the saved account cannot be verified, so the user is sent to
        // the full account login UI instead.
        val platform = PassportOSHelper.passportPlatform()
        if (platform == null) {
            PassportLogUtil.e(
                "selectUi passportPlatform is null",
                location = "passport/login/verify/selectUI"
            )
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                .showUI()
            return
        }
        // The progress dialog is shown before the asynchronous verify and hidden as the first step
        // of its callback, so every result branch starts with the dialog gone.
        val progressHelper = PassportProgressHelper()
        progressHelper.showProgressWithLoading()
        platform.accountListSignInVerify(accountEntity.uid) {
            progressHelper.hideProgressWithLoading()
            when (it) {
                is VerifyTokenAction.Success -> {
                    // afterLogin receives whatever AccountManager now holds as the current
                    // account, not the listed accountEntity, together with the "selectUi" source
                    // tag and loginType 2.
                    MDKOSTracker.trackAccountList(5, accountEntity.uid)
                    val newAccountEntity = AccountManager.getCurrentAccountEntity()
                    PassportLoginManager.afterLogin(
                        newAccountEntity,
                        interfaceId,
                        "selectUi",
                        loginType = 2
                    )
                }
                is VerifyTokenAction.TokenInvalid -> {
                    // Token-invalid is the only verify failure that closes this page. It then
                    // reopens the account login UI so the user can sign in again.
                    PassportLogUtil.e(
                        "selectUi accountListSignInVerify, token invalid",
                        location = "passport/login/verify/selectUI"
                    )
                    MDKOSTracker.trackAccountList(6, accountEntity.uid)
                    ReplaceableUIManager.showToast(
                        OSTools.getString("token_invalid"),
                        "negative"
                    )
                    closePage()
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                        .showUI()
                }
                is VerifyTokenAction.Failure -> {
                    // A plain failure shows a toast only when ErrorCodeMapping yields a message,
                    // and the page stays open.
                    PassportLogUtil.e(
                        "selectUi accountListSignInVerify onFailure. ${it.exception.code} ${it.exception.message}",
                        location = "passport/login/verify/selectUI"
                    )
                    MDKOSTracker.trackAccountList(6, accountEntity.uid)
                    ErrorCodeMapping.exceptionToToastMessage(it.exception)?.let { toast ->
                        ReplaceableUIManager.showToast(toast)
                    }
                }
                is VerifyTokenAction.NeedVietnamRealName -> {
                    // The real-name result is passed back through it.callback so the platform can
                    // continue or abort the pending login. Only the failure side records the
                    // failure tracking call.
                    PassportLogUtil.i(
                        "selectUi accountListSignInVerify needVietnamRealName",
                        location = "passport/login/verify/selectUI"
                    )
                    PassportLoginManager.vietnamRealName(
                        it.realNameActionTicket,
                        { _ ->
                            it.callback(VietnamRealNameAction.Failure)
                            MDKOSTracker.trackAccountList(6, accountEntity.uid)
                        },
                        {
                            it.callback(VietnamRealNameAction.Success)
                        }
                    )
                }
                is VerifyTokenAction.NeedAgeVerify -> {
                    // The age dialog comes first. Confirming runs loadTicket with this account and
                    // interfaceId, and the platform's age callback is passed through. Dismissing
                    // only records tracking.
                    MDKOSTracker.traceAgeGate(2, 1)
                    PassportDialogHelper.showAgeVerifyDialog(
                        it.ageGateTime,
                        {
                            loadTicket(
                                it.ageGatePayload,
                                {
                                    MDKOSTracker.trackAccountList(6, accountEntity.uid)
                                },
                                it.callback,
                                interfaceId,
                                accountEntity
                            )
                        },
                        {
                            MDKOSTracker.trackAccountList(6, accountEntity.uid)
                        }
                    )
                }
                is VerifyTokenAction.AgeBlockedNeedAppeal -> {
                    // The account is marked age-blocked before the dialog appears. The ban UI for
                    // interfaceId is handled only once the dialog's action runs.
                    AgeGateLifecycleManager.onAgeGateBlocked(accountEntity)
                    PassportDialogHelper.showLoginFailDialog(
                        it.ageGatePayload,
                        {
                            MDKOSTracker.trackAccountList(6, accountEntity.uid)
                            AgeGateLifecycleManager.handleNeedAgeVerifyBanUI(interfaceId)
                        }
                    )
                }
                is VerifyTokenAction.NeedAgeVerifyBan -> {
                    // Same order as the appeal branch, but the pending dialog is shown and no
                    // payload is involved.
                    AgeGateLifecycleManager.onAgeGateBlocked(accountEntity)
                    PassportDialogHelper.showMaPendingDialog {
                        MDKOSTracker.trackAccountList(6, accountEntity.uid)
                        AgeGateLifecycleManager.handleNeedAgeVerifyBanUI(interfaceId)
                    }
                }
            }
        }
    }

    /**
     * 统一第三方登录逻辑
     *
     * @param type RegisterType
     * @param token platform token
     * @param onComplete 登录请求结束后回调
     * @param interfaceId 当前UI对应的 interface id， 用来登录成功之后回调
     */
    fun thirdPartyLogin(
        type: Int,
        token: String,
        autoLogin: Boolean,
        interfaceId: String,
        trackType: Int,
        account: AccountEntity? = null,
        onComplete: () -> Unit
    ) {
        // Each call records a start event, with 2 as the last tracking argument, before any check.
        // Even an unsupported type or a missing platform therefore counts as a started attempt.
        PassportLogUtil.d("thirdPartyLogin $type $autoLogin")
        // Only three account types map to a LoginType. Any other type yields null and is rejected
        // below.
        val platform = when (type) {
            AccountEntity.TYPE_FACEBOOK -> LoginType.FACEBOOK
            AccountEntity.TYPE_GOOGLE -> LoginType.GOOGLE
            AccountEntity.TYPE_TWITTER -> LoginType.TWITTER
            else -> null
        }

        if (autoLogin) {
            MDKOSTracker.trackAutoLogin(trackType, trackType, 2)
        } else {
            MDKOSTracker.trackLogin(trackType, 2)
        }

        // An unsupported type only calls onComplete. No failure UI, failure tracking or toast
        // follows, even for auto login.
        if (platform == null) {
            PassportLogUtil.e(
                "thirdPartyLogin platform is null",
                location = "passport/login/third"
            )
            onComplete()
            return
        }

        val passportPlatform = PassportOSHelper.passportPlatform()
        // When the platform is missing, the failure UI runs only for auto login. A manual attempt
        // just completes and leaves the current screen in place.
        if (passportPlatform == null) {
            PassportLogUtil.e(
                "thirdPartyLogin passportPlatform is null",
                location = "passport/login/third"
            )
            if (autoLogin) {
                handleAutoLoginFailureUI(autoLogin, interfaceId)
            }
            onComplete()
            return
        }
        val progressHelper = PassportProgressHelper()
        // Auto login never shows the progress dialog. It starts the handover loading only when
        // needHandoverAutoLoginLoading is true, which requires a cloud-game build with an
        // auto-login loading listener registered in ComboLoginManager.
        if (autoLogin) {
            if (needHandoverAutoLoginLoading()) {
                ComboLoginManager.onAutoLoginLoadingStart()
            }
        } else {
            progressHelper.showProgressWithLoading(OSTools.getString("login_request"))
        }
        passportPlatform.appLoginByThirdParty(token, platform) {
            // The dialog is hidden only for manual login, because only manual login showed it.
            if (!autoLogin) {
                progressHelper.hideProgressWithLoading()
            }
            // onComplete fires on every result before the branch runs. It therefore runs before
            // follow-up flows such as email binding or risk checks have finished.
            onComplete()
            when (it) {
                is AppLoginByThirdPartyAction.Success -> {
                    PassportLogUtil.d("thirdPartyLogin onSuccess")
                    // Success records tracking and passes the account now held by AccountManager
                    // to afterLogin, with the platform's new-register flag and the tracking type.
                    trackLoginSuccess(trackType, autoLogin)
                    val newAccountInfo = AccountManager.getCurrentAccountEntity()
                    PassportLoginManager.afterLogin(
                        newAccountInfo,
                        interfaceId,
                        "third",
                        it.isNewRegister,
                        trackType
                    )
                }
                is AppLoginByThirdPartyAction.Failure -> {
                    // Ordering for a hard failure: tracking, clearing the current account, the
                    // failure UI, logging, then the toast. onLoginFailureToast posts the toast 300
                    // ms later, so it appears after these synchronous UI calls.
                    trackLoginFailure(trackType, autoLogin)
                    AccountManager.clearCurrentAccount(false)
                    handleAutoLoginFailureUI(autoLogin, interfaceId)
                    PassportLogUtil.e(
                        "thirdPartyLogin onFailure ${it.exception.code} ${it.exception.message}",
                        location = "passport/login/third"
                    )
                    onLoginFailureToast(it.exception)
                }
                is AppLoginByThirdPartyAction.NeedBindEmail -> {
                    // If no web helper is available this branch does nothing, and nothing is
                    // tracked. On the web flow's success only success tracking runs here, and
                    // afterLogin is not called from this branch.
                    PassportOSHelper.getPassportWebHelper()
                        ?.showBindEmailWeb(
                            it.bindEmailActionTicket,
                            false,
                            object : IBindEmailCallback {
                                override fun onSuccess() {
                                    trackLoginSuccess(trackType, autoLogin)
                                }

                                override fun onFailure(code: Int, msg: String?) {
                                    if (autoLogin) {
                                        handleAutoLoginFailureUI(autoLogin, interfaceId)
                                    }
                                    trackLoginFailure(trackType, autoLogin)
                                }
                            }
                        )
                }
                is AppLoginByThirdPartyAction.NeedReactivate -> {
                    // Failure tracking and UI run first. Then the data the reactivation screen
                    // needs is stored in PassportOSHelper.reactivateInfo: the LoginType, the
                    // action ticket, the raw third-party token and the current time in
                    // milliseconds. The tracker type and method are also stored, and the route
                    // names this login activity by class-name string.
                    trackLoginFailure(trackType, autoLogin)
                    AccountManager.clearCurrentAccount(false)
                    handleAutoLoginFailureUI(autoLogin, interfaceId)
                    PassportLogUtil.i(
                        "thirdPartyLogin updateTicket reactivateActionTicket ${it.reactiveActionTicket}",
                        location = "passport/login/third"
                    )
                    UIEventCoordinator.getInstance().registerReactivationUIFlow()
                    PassportOSHelper.reactivateInfo = (
                        PassportOSHelper.ReactivateInfo(
                            loginType = platform,
                            reactivateActionTicket = it.reactiveActionTicket,
                            thirdPartyToken = token,
                            thirdPartySignInTime = System.currentTimeMillis()
                        )
                    )
                    LoginTrackerHelper.setReactivateLoginType(
                        LoginTrackerHelper.getTrackerType(
                            type,
                            false
                        )
                    )
                    LoginTrackerHelper.setReactivateLoginMethod(trackType)
                    MDKOSRouter.gotoReactivateAccount("com.dalvivex.sdk.platform.module.login.AccountLoginActivity")
                }
                is AppLoginByThirdPartyAction.NeedProtectiveBan -> {
                    // A protective ban is treated as a failure, and the dialog is given an empty
                    // action, so nothing follows once it is closed.
                    trackLoginFailure(trackType, autoLogin)
                    AccountManager.clearCurrentAccount(false)
                    handleAutoLoginFailureUI(autoLogin, interfaceId)
                    PassportLogUtil.i(
                        "thirdPartyLogin protective ban displayableMsg: ${it.displayableMsg}",
                        location = "passport/login/third"
                    )
                    PassportDialogHelper.showProtectiveBanDialog(
                        it.displayableMsg,
                        {}
                    )
                }
                is AppLoginByThirdPartyAction.NeedAccountBan -> {
                    // An account ban is handled like a protective ban, plus trackAccountBan(1)
                    // before the ban dialog.
                    trackLoginFailure(trackType, autoLogin)
                    AccountManager.clearCurrentAccount(false)
                    handleAutoLoginFailureUI(autoLogin, interfaceId)
                    PassportLogUtil.i(
                        "thirdPartyLogin account ban displayableMsg: ${it.displayableMsg}",
                        location = "passport/login/third"
                    )
                    MDKOSTracker.trackAccountBan(1)
                    PassportDialogHelper.showAccountBanDialog(it.displayableMsg)
                }
                is AppLoginByThirdPartyAction.NeedForceBindEmail -> {
                    // Force-bind is reported to the h5 log three times: when it is triggered, on
                    // success and on close. Success only passes ForceBindEmailAction.Success back
                    // to the platform. Close passes Failure, then runs the auto-login failure UI
                    // and failure tracking.
                    PassportLogUtil.i(
                        "thirdPartyLogin NeedForceBindEmail",
                        location = "passport/login/third"
                    )
                    PassportLogUtil.h5LogInfoReport(
                        hashMapOf(
                            "msg" to "force_bind_email_triggered",
                            "path" to "passport/login/third/forceBind",
                            "auto_login" to autoLogin.toString(),
                            "login_type" to type.toString()
                        )
                    )
                    PassportLoginManager.forceBindEmail(
                        it.bindThirdPartyActionTicket,
                        {
                            PassportLogUtil.h5LogInfoReport(
                                hashMapOf(
                                    "msg" to "force_bind_email_success",
                                    "path" to "passport/login/third/forceBind"
                                )
                            )
                            it.callback(ForceBindEmailAction.Success)
                        },
                        { _ ->
                            PassportLogUtil.h5LogInfoReport(
                                hashMapOf(
                                    "msg" to "force_bind_email_closed",
                                    "path" to "passport/login/third/forceBind",
                                    "auto_login" to autoLogin.toString()
                                )
                            )
                            it.callback(ForceBindEmailAction.Failure)
                            if (autoLogin) {
                                handleAutoLoginFailureUI(autoLogin, interfaceId)
                            }
                            trackLoginFailure(trackType, autoLogin)
                        }
                    )
                }
                is AppLoginByThirdPartyAction.NeedBindThirdParty -> {
                    PassportLogUtil.i(
                        "thirdPartyLogin NeedBindThirdParty",
                        location = "passport/login/third"
                    )
                    // After binding succeeds, the whole third-party login runs again with the same
                    // type, token, flags and onComplete. On that second run the start event is
                    // tracked again and onComplete fires a second time.
                    PassportLoginManager.bindThird(
                        it.bindThirdPartyActionTicket,
                        {
                            thirdPartyLogin(
                                type,
                                token,
                                autoLogin,
                                interfaceId,
                                trackType,
                                onComplete = onComplete
                            )
                        },
                        {
                            if (autoLogin) {
                                handleAutoLoginFailureUI(autoLogin, interfaceId)
                            }
                            trackLoginFailure(trackType, autoLogin)
                        })
                }
                is AppLoginByThirdPartyAction.NeedRiskVerify -> {
                    PassportLogUtil.i(
                        "thirdPartyLogin needRiskVerify",
                        location = "passport/login/third"
                    )
                    // The LoginType is converted with toRiskVerifyActionType so the risk check
                    // knows which sign-in method triggered it. The result goes back through
                    // it.callback, and failure adds the usual failure handling.
                    PassportLoginManager.riskyVerify(
                        it.verifyActionTicket,
                        platform.toRiskVerifyActionType(),
                        { _ ->
                            it.callback(RiskyVerifyAction.Failure)
                            if (autoLogin) {
                                handleAutoLoginFailureUI(autoLogin, interfaceId)
                            }
                            trackLoginFailure(trackType, autoLogin)
                        },
                        {
                            it.callback(RiskyVerifyAction.Success)
                        }
                    )
                }
                is AppLoginByThirdPartyAction.NeedVietnamRealName -> {
                    PassportLogUtil.i(
                        "thirdPartyLogin needVietnamRealName",
                        location = "passport/login/third"
                    )
                    PassportLoginManager.vietnamRealName(
                        it.realNameActionTicket,
                        { _ ->
                            it.callback(VietnamRealNameAction.Failure)
                            if (autoLogin) {
                                handleAutoLoginFailureUI(autoLogin, interfaceId)
                            }
                            trackLoginFailure(trackType, autoLogin)
                        },
                        {
                            it.callback(VietnamRealNameAction.Success)
                        }
                    )
                }
                is AppLoginByThirdPartyAction.NeedAgeVerify -> {
                    MDKOSTracker.traceAgeGate(2, 1)
                    // This is the same age-dialog flow as in selectUIVerifyLogin, but a failed
                    // ticket records third-party login failure tracking. The optional account
                    // parameter is what gets marked and stored.
                    PassportDialogHelper.showAgeVerifyDialog(
                        it.ageGateTime,
                        {
                            loadTicket(
                                it.ageGatePayload,
                                {
                                    trackLoginFailure(trackType, autoLogin)
                                },
                                it.callback,
                                interfaceId,
                                account
                            )
                        },
                        {
                            if (autoLogin) {
                                handleAutoLoginFailureUI(autoLogin, interfaceId)
                            }
                            trackLoginFailure(trackType, autoLogin)
                        }
                    )
                }
                is AppLoginByThirdPartyAction.AgeBlockedNeedAppeal -> {
                    // The account may be null here, since it defaults to null in this method's
                    // parameters.
                    AgeGateLifecycleManager.onAgeGateBlocked(account)
                    PassportDialogHelper.showLoginFailDialog(
                        it.ageGatePayload,
                        {
                            if (autoLogin) {
                                handleAutoLoginFailureUI(autoLogin, interfaceId)
                            }
                            trackLoginFailure(trackType, autoLogin)
                        }
                    )
                }
                is AppLoginByThirdPartyAction.NeedAgeVerifyBan -> {
                    AgeGateLifecycleManager.onAgeGateBlocked(account)
                    PassportDialogHelper.showMaPendingDialog {
                        if (autoLogin) {
                            handleAutoLoginFailureUI(autoLogin, interfaceId)
                        }
                        trackLoginFailure(trackType, autoLogin)
                    }
                }
                is AppLoginByThirdPartyAction.NeedAgeVerifyOnThirdPartyRegistration -> {
                    // Registration through a third party skips the age dialog and goes straight to
                    // loadTicket. No account is passed, so that call uses a null account.
                    MDKOSTracker.traceAgeGate(2, 1)
                    loadTicket(
                        it.ageGatePayload,
                        {
                            trackLoginFailure(trackType, autoLogin)
                        },
                        it.callback,
                        interfaceId
                    )
                }
            }
        }
    }

    /**
     * Fetches an age-gate ticket for the payload and acts on its outcome. Birthday input is
     * needed, the ticket is accepted, the user is blocked, or the request failed. callback is the
     * platform's age-verification continuation. It is called directly only when the birthday is
     * already allowed. In the birthday-required case it is handed to PassportAgeInputPresenter.
     * onLoadTicketFailureEventReport runs on every blocked or failed outcome.
     */
    fun loadTicket(
        ageGatePayload: String,
        onLoadTicketFailureEventReport: () -> Unit,
        callback: (AgeVerifyAction) -> Unit,
        interfaceId: String? = null,
        account: AccountEntity? = null
    ) {
        // The progress dialog is shown before the request and hidden first in its callback. The
        // request only runs when PassportOSHelper.passportPlatform() returns a platform.
        val progressHelper = PassportProgressHelper()
        progressHelper.showProgressWithLoading(OSTools.getString("login_request"))
        PassportOSHelper.passportPlatform()?.loadTicket(ageGatePayload) {
            progressHelper.hideProgressWithLoading()
            // 预留 ageTicketId
            if (it is AgeTicketAction) {
                // The ticket id is stored before the branch so that the traceAgeGate calls below
                // can read it through getAgeTicketId.
                LoginTrackerHelper.setAgeTicketId(it.ageTicketData.ticketId)
            }
            when (it) {
                is AgeTicketAction.BirthdayRequired -> {
                    val ageTicketId = it.ageTicketData.ticketId
                    // The account is stored as the temp account in SdkConfig before routing to the
                    // date picker. Setting the presenter callback means the verification result
                    // reaches the platform from PassportAgeInputPresenter, not from this method.
                    SdkConfig.getInstance().setTempAccountEntity(account)
                    MDKOSRouter.goToAgeGateDatePicker(null, ageGatePayload, ageTicketId)
                    PassportAgeInputPresenter.setCallback(callback)
                }
                is AgeTicketAction.BirthdayAllowed -> {
                    // The platform callback runs first with the ticket id, then the age-gate trace
                    // with code 11 and the stored ticket id.
                    callback.invoke(AgeVerifyAction.Success(it.ageTicketData.ticketId))
                    MDKOSTracker.traceAgeGate(2, 11, LoginTrackerHelper.getAgeTicketId())
                }
                is AgeTicketAction.ParentPending,
                is AgeTicketAction.ParentRequired,
                is AgeTicketAction.RegisterNotAllowed,
                is AgeTicketAction.RegisterWithEmail -> {
                    // All four outcomes share one path: mark the account blocked, show the ban UI
                    // for interfaceId (which may be null), report the failure, open the age-verify
                    // web page with an empty completion, and trace with code 12.
                    AgeGateLifecycleManager.onAgeGateBlocked(account)
                    AgeGateLifecycleManager.handleNeedAgeVerifyBanUI(interfaceId)
                    onLoadTicketFailureEventReport.invoke()
                    PassportLoginManager.ageVerifyWeb(ageGatePayload) {}
                    MDKOSTracker.traceAgeGate(2, 12, LoginTrackerHelper.getAgeTicketId())
                }
                is AgeTicketAction.MinorBlocked -> {
                    AgeGateLifecycleManager.onAgeGateBlocked(account)
                    AgeGateLifecycleManager.handleNeedAgeVerifyBanUI(interfaceId)
                    onLoadTicketFailureEventReport.invoke()
                    // The ticket's isRegister flag picks the dialog: the registration-failure
                    // dialog when true, otherwise the login-failure dialog with the payload.
                    if (it.ageTicketData.isRegister) {
                        // 注册后
                        PassportDialogHelper.showRegisterFailDialog()
                    } else {
                        // 登录后
                        PassportDialogHelper.showLoginFailDialog(ageGatePayload)
                    }
                }
                is LoadTicketAction.Failure -> {
                    // The exception is read with safe calls, so this branch also tolerates a null
                    // exception. The toast falls back to the "http_unknow_host" string when no
                    // mapped message exists. The trace uses code 13 without a ticket id.
                    onLoadTicketFailureEventReport.invoke()
                    PassportLogUtil.e(
                        "PassportAccountLoginPresenter" +
                            " onFailure exception code: ${it.exception?.code}" +
                            " exception message: ${it.exception?.message}",
                        location = "passport/login/pwd"
                    )
                    ReplaceableUIManager.showToast(
                        ErrorCodeMapping.exceptionToToastMessage(it.exception) ?: MultiLangManager.getString(
                            "http_unknow_host"
                        )
                    )
                    MDKOSTracker.traceAgeGate(2, 13)
                }
            }
        }
    }

    /**
     * Shared failure UI for login attempts. Some callers invoke it only for auto login, while
     * others (hard failure, reactivate, bans) call it for manual login too. In the manual case it
     * closes the interfaceId UI. Every call ends with the login UI flow registered, the account
     * login UI shown and the current account cleared.
     */
    fun handleAutoLoginFailureUI(autoLogin: Boolean, interfaceId: String) {
        // 当前UI是自动登录的Loading
        if (autoLogin && needHandoverAutoLoginLoading()) {
            // With the handover loading active, the loading is stopped and interfaceId is not
            // closed, because the loading takes the place of a screen here.
            ComboLoginManager.onAutoLoginLoadingStop()
        } else {
            ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        }
        UIEventCoordinator.getInstance().registerLoginUIFlow()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
            .showUI()
        AccountManager.clearCurrentAccount(false)
        // The extra login tracking call runs only when the account-login interface event is a
        // BridgeProxyUIEvent.
        if (ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin") is BridgeProxyUIEvent) {
            // 自动登录失败触发登录也埋下点
            MDKOSTracker.trackLogin(1, 1)
        }
    }

    private fun onLoginFailureToast(exception: AccountException) {
        // 延迟 300ms 再显示错误 toast
        Handler(Looper.getMainLooper()).postDelayed(
            {
                // The runnable is posted to the main looper, so the toast is shown on the main
                // thread whatever thread the platform callback used. No toast appears when the
                // mapping returns null.
                ErrorCodeMapping.exceptionToToastMessage(exception)
                    ?.let { message -> ReplaceableUIManager.showToast(message) }
            },
            300
        )
    }

    /**
     * 是否是 ServerHandover 的 AutoLoginLoading
     */
    fun needHandoverAutoLoginLoading(): Boolean =
        SDKInfo.isCloudGame() && ComboLoginManager.hasRegisterAutoLoginLoadingListener()


    /******
     * 打点
     */
    private fun trackLoginSuccess(trackType: Int, autoLogin: Boolean) {
        // Auto login reports through trackAutoLogin with trackType passed twice, and manual login
        // through trackLogin. Success uses 3 as the last argument, trackLoginFailure uses 4, and
        // the start event in thirdPartyLogin uses 2.
        if (autoLogin) {
            MDKOSTracker.trackAutoLogin(trackType, trackType, 3)
        } else {
            MDKOSTracker.trackLogin(trackType, 3)
        }
    }

    /**
     * Uses the same routing as trackLoginSuccess, with 4 as the last argument. It is called once
     * for each failed outcome of a third-party attempt.
     */
    private fun trackLoginFailure(trackType: Int, autoLogin: Boolean) {
        if (autoLogin) {
            MDKOSTracker.trackAutoLogin(trackType, trackType, 4)
        } else {
            MDKOSTracker.trackLogin(trackType, 4)
        }
    }
}
