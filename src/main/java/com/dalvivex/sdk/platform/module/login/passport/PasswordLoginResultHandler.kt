/*
 * Turns the outcome of a password login into its follow-up UI flow, as a function object that the
 * login call invokes with one AppLoginByPasswordAction. The invoke method hides the progress
 * indicator, then picks a branch by the action's subtype. Most branches that end the attempt call
 * presenter.trackLoginFailure. Branches that hand off to another flow (bind email, risk verify,
 * real-name, age verify) pass callback objects holding the action, the presenter or the username,
 * and track nothing at this point. The reactivation branch writes PassportOSHelper.reactivateInfo
 * before routing, so the reactivation screen can read the login type, ticket and username from it.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager

/**
 * Handles the result of a password login and routes each outcome to its follow-up flow.
 */
internal class PasswordLoginResultHandler(
    private val progressHelper: PassportProgressHelper,
    private val presenter: PassportAccountLoginPresenter,
    private val loginType: LoginType.PASSWORD,
    private val username: String
) : (AppLoginByPasswordAction) -> Unit {

    /**
     * A when with no subject tests each subtype in order and runs only the first match; an action
     * of any other subtype leaves only the progress hiding done.
     */
    override fun invoke(action: AppLoginByPasswordAction) {
        // Runs before the branch choice, so the loading indicator is dismissed for every result,
        // including one that matches no branch.
        progressHelper.hideProgressWithLoading()
        when {
            action is AppLoginByPasswordAction.Success -> {
                PassportLogUtil.d("PassportAccountLoginPresenter onSuccess")
                // Success goes through the presenter's companion check, and no failure is tracked.
                PassportAccountLoginPresenter.checkOnLoginSuccess()
            }
            action is AppLoginByPasswordAction.Failure -> {
                val exception = action.exception
                PassportLogUtil.e(
                    "PassportAccountLoginPresenter onFailure exception code: ${exception.code} exception message: ${exception.message}",
                    null, null, "passport/login/pwd"
                )
                // Hands the exception to the presenter first, then records the failure.
                presenter.onLoginFailure(exception)
                presenter.trackLoginFailure()
            }
            action is AppLoginByPasswordAction.NeedReactivate -> {
                PassportLogUtil.i(
                    "PassportAccountLoginPresenter gotoReactivateAccount updateTicket ticket: ${action.reactiveActionTicket}",
                    null, null, "passport/login/pwd"
                )

                // The reactivation UI flow is registered before the current account is cleared and
                // the screen is opened.
                UIEventCoordinator.getInstance().registerReactivationUIFlow()

                AccountManager.clearCurrentAccount(false)
                // Stores the login type, the ticket from the action and the typed username in
                // shared static state for the reactivation screen to read.
                PassportOSHelper.reactivateInfo = (
                    PassportOSHelper.ReactivateInfo(
                        loginType,
                        action.reactiveActionTicket,
                        username
                    )
                )
                LoginTrackerHelper.setReactivateLoginType(1)
                LoginTrackerHelper.setReactivateLoginMethod(1)
                // The target is given as a fully qualified activity class name in a string.
                MDKOSRouter.gotoReactivateAccount("com.dalvivex.sdk.platform.module.login.AccountLoginActivity")
                presenter.trackLoginFailure()
            }
            action is AppLoginByPasswordAction.NeedAccountBan -> {
                val displayableMsg = action.displayableMsg
                PassportLogUtil.i(
                    "PassportAccountLoginPresenter account ban displayableMsg: $displayableMsg",
                    null, null, "passport/login/third"
                )
                PassportDialogHelper.showAccountBanDialog(displayableMsg)
                presenter.trackLoginFailure()
            }
            action is AppLoginByPasswordAction.NeedBindEmail -> {
                // With a safe call, if no web helper is set the bind-email step is skipped
                // silently, and this branch tracks no failure either way.
                PassportOSHelper.getPassportWebHelper()
                    ?.showBindEmailWeb(
                        action.bindEmailActionTicket,
                        true,
                        BindEmailCallback()
                    )
            }
            action is AppLoginByPasswordAction.NeedProtectiveBan -> {
                val displayableMsg = action.displayableMsg
                PassportLogUtil.i(
                    "PassportAccountLoginPresenter protective ban displayableMsg: $displayableMsg",
                    null, null, "passport/login/pwd"
                )
                // ProtectiveBanAction carries the username, so the dialog's action can act on the
                // same account.
                PassportDialogHelper.showProtectiveBanDialog(
                    displayableMsg,
                    ProtectiveBanAction(username)
                )
                presenter.trackLoginFailure()
            }
            action is AppLoginByPasswordAction.NeedSetPassword -> {
                ToastUtils.show(action.displayableMsg)
                PassportLogUtil.i(
                    "PassportAccountLoginPresenter need set passworddisplayableMsg: ${action.displayableMsg}",
                    null, null, "passport/login/pwd"
                )
                // After the toast shows the server's message, the username is handed to the
                // forgot-password flow so the user can set a password.
                PassportLoginManager.forgotPassword(username)
                presenter.trackLoginFailure()
            }
            action is AppLoginByPasswordAction.NeedRiskVerify -> {
                // The ticket drives the verification, and each callback keeps the original action
                // so the login can continue or fall back after verification.
                PassportLoginManager.riskyVerify(
                    action.verifyActionTicket,
                    RiskVerifyActionType.TYPE_PWD_ACCOUNT,
                    onSuccessCallback = RiskVerifyAction(action, presenter),
                    onCloseCallback = RiskVerifyFallbackAction(action)
                )
            }
            action is AppLoginByPasswordAction.NeedVietnamRealName -> {
                PassportLoginManager.vietnamRealName(
                    action.realNameActionTicket,
                    onSuccessCallback = VietnamRealNameAction(action, presenter),
                    onCloseCallback = VietnamRealNameFallbackAction(action)
                )
            }
            // The failure is tracked before the toast with the server's message is shown.
            action is AppLoginByPasswordAction.WrongAccountPassword -> {
                presenter.trackLoginFailure()
                ReplaceableUIManager.showToast(action.displayableMsg)
            }
            action is AppLoginByPasswordAction.NeedAgeVerify -> {
                MDKOSTracker.traceAgeGate(2, 1)
                val ageGateTime = action.ageGateTime
                val ageGatePayload = action.ageGatePayload

                // The dialog gets the age-gate time, one action that keeps the payload, action and
                // presenter for a confirmed age, and a fallback that keeps the presenter.
                PassportDialogHelper.showAgeVerifyDialog(
                    ageGateTime,
                    AgeVerifyAction(ageGatePayload, action, presenter),
                    AgeVerifyFallbackAction(presenter)
                )
            }
            action is AppLoginByPasswordAction.AgeBlockedNeedAppeal -> {
                // Both age-blocked branches tell AgeGateLifecycleManager before any dialog is
                // shown.
                AgeGateLifecycleManager.onAgeGateBlocked()
                PassportDialogHelper.showLoginFailDialog(
                    action.ageGatePayload,
                    AgeBlockedAppealAction(presenter)
                )
            }
            action is AppLoginByPasswordAction.NeedAgeVerifyBan -> {
                AgeGateLifecycleManager.onAgeGateBlocked()
                // Here the failure is tracked only inside the dialog's callback, not when the
                // dialog opens.
                PassportDialogHelper.showMaPendingDialog {
                    presenter.trackLoginFailure()
                }
            }
        }
    }
}
