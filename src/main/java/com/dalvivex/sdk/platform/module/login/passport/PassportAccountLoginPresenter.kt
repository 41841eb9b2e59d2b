/*
 * Password login on the passport: signs the account in on the passport server behind the loading
 * toast and hands the outcome to PasswordLoginResultHandler, which calls back here on failure and
 * ends the login through checkOnLoginSuccess.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.torvovex.AccountManager
import com.torvovex.ErrorCodeMapping

/**
 * Each login screen has one presenter. login starts the request and passes this presenter to the
 * result handler, so showLoginProgress, onLoginFailure and trackLoginFailure are called by that
 * handler and its follow-up actions.
 */
class PassportAccountLoginPresenter(private val interfaceId: String) {

    fun login(username: String, password: String) {
        // A new helper is made for each attempt, so the toast it opens belongs to this one
        // request.
        val progressHelper = PassportProgressHelper()
        progressHelper.showProgressWithLoading(OSTools.getString("login_request"))
        val loginType = if (username.contains("@")) LoginType.PASSWORD.EMAIL else LoginType.PASSWORD.USERNAME
        val platform = PassportOSHelper.passportPlatform()
        // No request can go out without a passport platform. The toast opened above is closed
        // first so it does not stay up, then the error is shown and the failure is tracked.
        if (platform == null) {
            progressHelper.hideProgressWithLoading()
            ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
            trackLoginFailure()
            return
        }
        // The same helper goes to the handler, which closes the toast once the server answers.
        platform.appLoginByPassword(username, password, loginType, PasswordLoginResultHandler(progressHelper, this, loginType, username))
    }

    /**
     * Reopens the loading toast directly, not through a PassportProgressHelper. The risk and
     * real-name actions call it when their check passes and the login resumes.
     */
    fun showLoginProgress() {
        ReplaceableUIManager.showToastWithLoading(OSTools.getString("login_request"))
    }

    /**
     * Falls back to the unknown-host text when the mapping has no message for the exception.
     */
    fun onLoginFailure(exception: AccountException) {
        ReplaceableUIManager.showToast(
            ErrorCodeMapping.exceptionToToastMessage(exception) ?: MultiLangManager.getString("http_unknow_host")
        )
    }

    fun trackLoginFailure() {
        MDKOSTracker.trackLogin(MDKOSTracker.LoginEvent.TYPE_ACCOUNT, MDKOSTracker.LoginEvent.STAGE_LOGIN_FAILED)
    }

    companion object {
        /** The passport has the account signed in: the login ends with it. */
        @JvmStatic
        fun checkOnLoginSuccess() {
            // Reads whatever account AccountManager holds at call time, so it must only run after
            // the passport has signed the account in.
            MDKOSTracker.trackLogin(MDKOSTracker.LoginEvent.TYPE_ACCOUNT, MDKOSTracker.LoginEvent.STAGE_LOGIN_SUCCESS)
            PassportLoginManager.afterLogin(
                AccountManager.getCurrentAccountEntity(),
                "Login.OverseaAccountLogin",
                "pwd",
                false,
                MDKOSTracker.LoginEvent.TYPE_ACCOUNT
            )
        }
    }
}
