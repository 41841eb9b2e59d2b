/*
 * Presenter of the reactivation page: reactivates the account the login stopped at, with the ticket
 * and login type the login left in PassportOSHelper, and ends the login with it.
 */
package com.dalvivex.sdk.platform.module.login

import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginManager
import com.dalvivex.sdk.platform.module.login.passport.PassportProgressHelper
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.manager.callback.ReactivateAccountAction
import com.landaren.platform.account.oversea.sdk.manager.callback.RiskyVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction
import com.landaren.platform.account.oversea.sdk.manager.toRiskVerifyActionType
import com.torvovex.AccountManager
import com.torvovex.ErrorCodeMapping

/**
 * The model is empty, because every step goes through the passport platform and its callback.
 */
class ReactivateAccountPresenter(view: ReactivateAccountActivity) :
    BaseMvpPresenter<ReactivateAccountActivity, BaseMvpModel>(view, object : BaseMvpModel {}) {

    // Both the reactivation info and the passport platform are needed. If either is missing, the
    // generic network toast is shown and nothing is traced or sent.
    fun reactivate() {
        val info = PassportOSHelper.reactivateInfo
        val platform = PassportOSHelper.passportPlatform()
        if (info == null || platform == null) {
            ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
            return
        }
        // Trace stages are 2 before the request, 3 on success and 4 on failure.
        MDKOSTracker.trackActive(2)
        // The loading progress is hidden first thing in the callback, whichever action comes back.
        val progress = PassportProgressHelper()
        progress.showProgressWithLoading(OSTools.getString("login_request"))
        // The ticket, login type, third-party token and sign-in time all come from the info the
        // interrupted login stored.
        platform.reactivateAccount(info.reactivateActionTicket, info.loginType, info.thirdPartyToken, info.thirdPartySignInTime) { action ->
            progress.hideProgressWithLoading()
            // Needing an email binding opens the bind-email web page, with the flag set for a
            // login that is not third-party. Risk verification and Vietnam real-name verification
            // report their close or success back to the passport through action.callback.
            when (action) {
                is ReactivateAccountAction.Success -> {
                    MDKOSTracker.trackActive(3)
                    // The info is cleared, so a later call without new info stops at the
                    // missing-info toast.
                    PassportOSHelper.reactivateInfo = null
                    // The page is finished before afterLogin completes the login with the current
                    // account, the "reactivate" source and the method LoginTrackerHelper kept.
                    mView.mSdkActivity.finish()
                    PassportLoginManager.afterLogin(
                        AccountManager.getCurrentAccountEntity(), null, "reactivate", false,
                        LoginTrackerHelper.getReactivateLoginMethod()
                    )
                }
                is ReactivateAccountAction.NeedBindEmail ->
                    PassportOSHelper.getPassportWebHelper()?.showBindEmailWeb(
                        action.bindEmailActionTicket, info.loginType.isThirdParty().not(),
                        com.dalvivex.sdk.platform.module.login.passport.BindEmailCallback()
                    )
                is ReactivateAccountAction.NeedRiskVerify -> PassportLoginManager.riskyVerify(
                    action.verifyActionTicket, info.loginType.toRiskVerifyActionType(),
                    onCloseCallback = { action.callback(RiskyVerifyAction.Failure) },
                    onSuccessCallback = { action.callback(RiskyVerifyAction.Success) }
                )
                is ReactivateAccountAction.NeedVietnamRealName -> PassportLoginManager.vietnamRealName(
                    action.realNameActionTicket,
                    onCloseCallback = { action.callback(VietnamRealNameAction.Failure) },
                    onSuccessCallback = { action.callback(VietnamRealNameAction.Success) }
                )
                is ReactivateAccountAction.Failure -> {
                    MDKOSTracker.trackActive(4)
                    // ErrorCodeMapping's text for the exception is used, with the generic string
                    // when the mapping gives null.
                    ReplaceableUIManager.showToast(
                        ErrorCodeMapping.exceptionToToastMessage(action.exception) ?: MultiLangManager.getString("http_unknow_host")
                    )
                }
            }
        }
    }
}
