/*
 * Runs automatic sign-in for the first stored account and sends each outcome to the next screen.
 * Guest accounts use a signed guest-login HTTP request through the model. Other accounts use the
 * passport platform's token verification callback, where the action type selects finishing login,
 * an error toast, the real-name or age-gate flows, or a blocking dialog. The age-gate flow goes
 * through loadTicket, which can call startVerify again once age verification succeeds. The three
 * private helpers at the end decide whether the cloud-game loading or this presenter's own
 * interface is the one to close, based on needHandoverAutoLoginLoading.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.LoadTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.AutoLoginNoticeModel
import com.dalvivex.sdk.platform.module.login.AutoLoginNoticePresenter
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.other.passport.PassportAgeInputPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager
import com.torvovex.ErrorCodeMapping
import rx.Subscription

class PassportAutoLoginNoticePresenter : AutoLoginNoticePresenter() {
    override fun getFirstAccountEntity(): AccountEntity? {
        return AccountManager.getFirstAccountEntity(false)
    }

    /**
     * Every exit path below has to close the loading opened on the next line, on success as well
     * as on failure.
     */
    override fun startVerify(accountEntity: AccountEntity) {
        showCloudGameLoadingIfNeed()
        // type 3: guest account
        if (accountEntity.type == AccountEntity.TYPE_GUEST) {
            val param: MutableMap<String, Any> = HashMap()
            param["client"] = SDKInfo.clientType
            param["device"] = SdkConfig.getInstance().gameConfig.deviceId

            val ext: MutableMap<String, Any> = HashMap()
            ext["g_version"] = SDKInfo.callerInfo.gameVersion
            // completeSign builds the request body from both maps, so the client and device values
            // and the game version all end up in the request.
            val requestBody = HttpCompleteUtils.completeSign(param, ext)
            // The cast throws ClassCastException if mModel is not an AutoLoginNoticeModel.
            val subscription: Subscription = (mModel as AutoLoginNoticeModel).guestLogin(requestBody)
                .subscribe(object : SimpleSubscriber<GuestLoginEntity>() {
                    override fun call(guestLoginEntity: GuestLoginEntity) {
                        val guest = guestLoginEntity.obtainGuest()
                        // The with block brings AccountManager into scope so that its member
                        // extension toGuestAccountEntity can be called on guest.
                        val accountEntity = with(AccountManager) { guest.toGuestAccountEntity() }
                        // The guest account is saved before loginResult is reported, so anything
                        // that reacts to the result can already find the stored account.
                        AccountManager.saveGuestAccount(accountEntity)
                        closeCloudGameLoadingIfNeed(true)
                        closeLoadingExceptCloudGame()
                        PassportLogUtil.i("login success. source: guest verify", module = "passport/login/guest")
                        LoginManager.getInstance().loginResult(guest.uid, guest.token, true, guest.country)
                    }

                    override fun handleOnError(e: Throwable) {
                        PassportLogUtil.e(
                            "guest auto login error: " + e.message,
                            module = "passport/login/guest"
                        )
                        // On failure the current account is cleared before the account list is
                        // shown, so a retry does not reuse it.
                        AccountManager.clearCurrentAccount(false)
                        closeCloudGameLoadingIfNeed(false)
                        closeLoadingExceptCloudGame()
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                            .showUI()
                    }
                })
            // The subscription is kept so it can be cancelled together with the presenter, and the
            // return keeps guests out of passport token verification.
            compositeSubscription.add(subscription)
            return
        }
        // Only non-guest accounts reach this tracking call, so guest auto-login is never tracked
        // here.
        val autoLoginEventType = getAutoLoginEventType(accountEntity.type)
        MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 2)

        // The passport platform is checked first. Without it, the failure UI is shown and both
        // loadings are closed.
        if (PassportOSHelper.passportPlatform() == null) {
            PassportLogUtil.e("auto login passportPlatform is null", module = "passport/login/verify/auto")
            PassportLoginHelper.handleAutoLoginFailureUI(true, interfaceId)
            closeCloudGameLoadingIfNeed(false)
            closeLoadingExceptCloudGame()
            return
        }

        PassportOSHelper.passportPlatform()?.autoSignInVerify { action ->
            val success = action is VerifyTokenAction.Success
            closeCloudGameLoadingIfNeed(success)
            if (success) {
                MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 3)
                // On success the account passed to afterLogin is read again from AccountManager
                // rather than taken from the parameter.
                val accountEntity = AccountManager.getCurrentAccountEntity()
                PassportLoginManager.afterLogin(
                    accountEntity, interfaceId,
                    "verify", false, autoLoginEventType
                )
                return@autoSignInVerify
            }
            // The branches are a chain of type checks. An action that matches none of them only
            // closes the cloud-game loading, and the presenter's UI stays as it is.
            if (action is VerifyTokenAction.Failure) {
                val exception = action.exception
                MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 4)
                PassportLogUtil.e("autoSignInVerify onFailure: " + exception.code + " " + exception.message, module = "passport/login/verify/auto")
                // A toast appears only when the exception maps to a message. back2Account runs
                // either way.
                val message = ErrorCodeMapping.exceptionToToastMessage(exception)
                if (message != null) {
                    ReplaceableUIManager.showToast(message)
                }
                back2Account()
                return@autoSignInVerify
            }
            if (action is VerifyTokenAction.TokenInvalid) {
                MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 4)
                PassportLogUtil.e("autoSignInVerify token invalid", module = "passport/login/verify/auto")
                ReplaceableUIManager.showToast(OSTools.getString("token_invalid"))
                back2Account()
                return@autoSignInVerify
            }
            if (action is VerifyTokenAction.NeedVietnamRealName) {
                // The first callback ignores its argument and goes back to the account login
                // screen. The second callback does nothing.
                PassportLoginManager.vietnamRealName(action.realNameActionTicket,
                    { _ -> back2Account() }, { })
                return@autoSignInVerify
            }
            if (action is VerifyTokenAction.NeedAgeVerify) {
                MDKOSTracker.traceAgeGate(2, 1)
                // In the dialog, the first lambda loads an age ticket and the second lambda goes
                // back to the account list and tracks the failure.
                PassportDialogHelper.showAgeVerifyDialog(
                    action.ageGateTime,
                    {
                        loadTicket(
                            action.ageGatePayload,
                            { MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 4) },
                            { ageVerifyAction ->
                                if (ageVerifyAction is AgeVerifyAction.Success) {
                                    // accountEntity here is the original parameter. A passed age
                                    // check restarts the whole verification, and that run can ask
                                    // for age verification again.
                                    startVerify(accountEntity)
                                } else {
                                    back2AccountList()
                                }
                            },
                            accountEntity
                        )
                    },
                    {
                        back2AccountList()
                        MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 4)
                    }
                )
                return@autoSignInVerify
            }
            if (action is VerifyTokenAction.AgeBlockedNeedAppeal) {
                // The account is marked as age-gate blocked before the dialog opens. Closing the
                // dialog leads back to the account list.
                AgeGateLifecycleManager.onAgeGateBlocked(accountEntity)
                PassportDialogHelper.showLoginFailDialog(
                    action.ageGatePayload, {
                        back2AccountList()
                        MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 4)
                    }
                )
                return@autoSignInVerify
            }
            if (action is VerifyTokenAction.NeedAgeVerifyBan) {
                AgeGateLifecycleManager.onAgeGateBlocked(accountEntity)
                PassportDialogHelper.showMaPendingDialog {
                    back2AccountList()
                    MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 4)
                }
                return@autoSignInVerify
            }
        }
    }

    /**
     * Requests an age ticket for ageGatePayload and routes the result by its type. Only
     * BirthdayAllowed calls callback directly. BirthdayRequired hands callback to the date-picker
     * presenter, and the blocked and failure cases send the user back to the account list instead.
     * account defaults to null and is only stored or passed on.
     */
    fun loadTicket(
        ageGatePayload: String,
        onLoadTicketFailureEventReport: () -> Unit,
        callback: (AgeVerifyAction) -> Unit,
        account: AccountEntity? = null,
    ) {
        showCloudGameLoadingIfNeed()
        val passport = PassportOSHelper.passportPlatform()
        passport?.loadTicket(ageGatePayload) { ticketAction ->
            closeCloudGameLoadingIfNeed(false)
            // Only AgeTicketAction results carry a ticket id. After LoadTicketAction.Failure,
            // ageTicketId keeps whatever value it had before.
            if (ticketAction is AgeTicketAction) {
                LoginTrackerHelper.ageTicketId = ticketAction.ageTicketData.ticketId
            }
            // The when is used as a statement, so a result type with no branch is ignored.
            when (ticketAction) {
                is AgeTicketAction.BirthdayRequired -> {
                    val ticketId = ticketAction.ageTicketData.ticketId
                    // The account is stored on SdkConfig and callback is registered with
                    // PassportAgeInputPresenter, so the date picker can report its result back to
                    // whoever called loadTicket.
                    SdkConfig.getInstance().tempAccountEntity = account
                    MDKOSRouter.goToAgeGateDatePicker(null, ageGatePayload, ticketId)
                    PassportAgeInputPresenter.setCallback(callback)
                }

                is AgeTicketAction.BirthdayAllowed -> {
                    // The callback runs before the trace call. From startVerify this means a new
                    // verification starts before the trace is recorded.
                    callback(AgeVerifyAction.Success(ticketAction.ageTicketData.ticketId))
                    MDKOSTracker.traceAgeGate(
                        2,
                        11,
                        LoginTrackerHelper.ageTicketId
                    )
                }

                is AgeTicketAction.ParentPending, is AgeTicketAction.ParentRequired,
                is AgeTicketAction.RegisterNotAllowed, is AgeTicketAction.RegisterWithEmail -> {
                    // These four cases all mark the account as blocked, report the failure and
                    // open web age verification. When that flow reports back, the user returns to
                    // the account list.
                    AgeGateLifecycleManager.onAgeGateBlocked(account)
                    onLoadTicketFailureEventReport.invoke()
                    PassportLoginManager.ageVerifyWeb(
                        ageGatePayload
                    ) { _ -> back2AccountList() }
                    MDKOSTracker.traceAgeGate(
                        2,
                        12,
                        LoginTrackerHelper.ageTicketId
                    )
                }

                is AgeTicketAction.MinorBlocked -> {
                    AgeGateLifecycleManager.onAgeGateBlocked(account)
                    onLoadTicketFailureEventReport.invoke()
                    // Registration failures get their own dialog without a callback. Login
                    // failures go back to the account list through the third lambda of the
                    // login-fail dialog.
                    if (ticketAction.ageTicketData.isRegister) {
                        PassportDialogHelper.showRegisterFailDialog()
                    } else {
                        PassportDialogHelper.showLoginFailDialog(
                            ageGatePayload,
                            {},
                            {
                                back2AccountList()
                            })
                    }
                }

                is LoadTicketAction.Failure -> {
                    onLoadTicketFailureEventReport.invoke()
                    val exception = ticketAction.exception
                    PassportLogUtil.e(
                        "PassportAccountLoginPresenter onFailure exception code: " + exception?.code
                            + " exception message: " + exception?.message,
                        module = "passport/login/pwd"
                    )
                    // If the exception has no mapped message, a generic multi-language string is
                    // shown instead.
                    val msg = ErrorCodeMapping.exceptionToToastMessage(exception)
                        ?: MultiLangManager.getString("http_unknow_host")
                    ReplaceableUIManager.showToast(msg)
                    back2AccountList()
                    MDKOSTracker.traceAgeGate(
                        2,
                        13
                    )
                }

            }
        }
    }

    /**
     * Closes this presenter's UI (unless the cloud-game loading has the handover) and opens the
     * account login screen. The tracking call only runs when that interface event is a
     * BridgeProxyUIEvent.
     */
    fun back2Account() {
        closeLoadingExceptCloudGame()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
        if (ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin") is BridgeProxyUIEvent) {
            MDKOSTracker.trackLogin(
                1,
                1
            )
        }
    }

    /**
     * The account list opens only when at least one non-third-party account exists, and the login
     * status is cleared first. With zero such accounts it falls back to back2Account.
     */
    fun back2AccountList() {
        if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) {
            closeLoadingExceptCloudGame()
            PassportOSHelper.clearLoginStatus()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                .showUI()
        } else {
            back2Account()
        }
    }

    /**
     * The tracker type comes from both the login type and autoLogin. The trailing lambda sets
     * clickable back to true when the helper calls it.
     */
    override fun thirdPartyLogin(type: Int, token: String, autoLogin: Boolean, account: AccountEntity?) {
        PassportLoginHelper.thirdPartyLogin(
            type, token, autoLogin, interfaceId, LoginTrackerHelper.getTrackerType(
                type, autoLogin
            ),account
        ) { clickable = true }
    }

    private fun showCloudGameLoadingIfNeed() {
        // Starts the cloud-game loading only when needHandoverAutoLoginLoading says it takes over
        // the auto-login loading.
        if (PassportLoginHelper.needHandoverAutoLoginLoading()) {
            ComboLoginManager.onAutoLoginLoadingStart()
        }
    }

    private fun closeCloudGameLoadingIfNeed(success: Boolean) {
        // On success the cloud-game loading is deliberately left running, so only failures stop it
        // here.
        if (!success && PassportLoginHelper.needHandoverAutoLoginLoading()) {
            ComboLoginManager.onAutoLoginLoadingStop()
        }
    }

    private fun closeLoadingExceptCloudGame() {
        // When the cloud-game loading has the handover, this presenter's interface stays open.
        // Otherwise it is closed by interfaceId.
        if (!PassportLoginHelper.needHandoverAutoLoginLoading()) {
            ReplaceableUIManager.closeUserInterface(interfaceId)
        }
    }
}
