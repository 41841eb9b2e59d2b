/*
 * The follow-up steps of a password login that PasswordLoginResultHandler hands to pages and
 * dialogs: each goes on with the login through the passport's own callback, or ends it as failed.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.RiskyVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction

/** The risk check passed: the login goes on. */
internal class RiskVerifyAction(
    private val action: AppLoginByPasswordAction.NeedRiskVerify,
    private val presenter: PassportAccountLoginPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.showLoginProgress()
        action.callback(RiskyVerifyAction.Success)
    }
}

/** The risk check page was closed: the login fails. */
internal class RiskVerifyFallbackAction(private val action: AppLoginByPasswordAction.NeedRiskVerify) : (Int) -> Unit {
    override fun invoke(code: Int) {
        action.callback(RiskyVerifyAction.Failure)
    }
}

/** The real-name check passed: the login goes on. */
internal class VietnamRealNameAction(
    private val action: AppLoginByPasswordAction.NeedVietnamRealName,
    private val presenter: PassportAccountLoginPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.showLoginProgress()
        action.callback(VietnamRealNameAction.Success)
    }
}

/** The real-name page was closed: the login fails. */
internal class VietnamRealNameFallbackAction(private val action: AppLoginByPasswordAction.NeedVietnamRealName) : (Int) -> Unit {
    override fun invoke(code: Int) {
        action.callback(VietnamRealNameAction.Failure)
    }
}

/** The user agreed to verify the age: the age ticket is loaded for the login. */
internal class AgeVerifyAction(
    private val ageGatePayload: String,
    private val action: AppLoginByPasswordAction.NeedAgeVerify,
    private val presenter: PassportAccountLoginPresenter
) : () -> Unit {
    override fun invoke() {
        PassportLoginHelper.loadTicket(ageGatePayload, { presenter.trackLoginFailure() }, action.callback, "Login.OverseaAccountLogin")
    }
}

/** The user declined the age check: the login fails. */
internal class AgeVerifyFallbackAction(private val presenter: PassportAccountLoginPresenter) : () -> Unit {
    override fun invoke() {
        presenter.trackLoginFailure()
    }
}

/** The age-gate refusal was closed: the login fails. */
internal class AgeBlockedAppealAction(private val presenter: PassportAccountLoginPresenter) : () -> Unit {
    override fun invoke() {
        presenter.trackLoginFailure()
    }
}

/** The user chose to reset the password of a protectively banned account. */
internal class ProtectiveBanAction(private val username: String) : () -> Unit {
    override fun invoke() {
        PassportLoginManager.forgotPassword(username)
    }
}
