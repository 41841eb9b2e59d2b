/*
 * Each class holds the arguments of one sign-in call together with the caller's callback, and
 * serves as the listener for one step of that call. On success it calls the same LoginManager
 * method again with the same arguments plus one proof (aigisParam, verifyParam, realNameParam or
 * ageTicketParam) and passes the same callback on, so the final result still reaches the caller's
 * callback. Reports to ReportUtils always run before the callback. The password, auth-ticket and
 * third-party groups mirror each other, while the reactivate group stores the account instead of
 * retrying.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.entity.ReactivateAccountEntity
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.geetest.JiyanUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ReactivateAccountAction
import com.landaren.platform.account.oversea.sdk.manager.callback.RiskyVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction

/*
 * The follow-ups of the sign-in calls of LoginManager: each reports a failed service as the call's
 * Failure, or, once the user passed a captcha, risk check, real-name or age step, sends the same
 * sign-in again with the proof of that step. A step that did not pass ends the sign-in with a
 * Failure carrying the step's code.
 */

private const val CODE_STEP_NOT_PASSED = -20010

/**
 * All four kinds of step share code -20010 and differ only in the message; for example,
 * stepNotPassed("real name") gives "real name not passed".
 */
private fun stepNotPassed(step: String) =
    AccountNetUnExpectedException(code = CODE_STEP_NOT_PASSED, msg = "$step not passed")

// region password

internal class AppLoginByPasswordService(
    private val callback: (AppLoginByPasswordAction) -> Unit,
) : (AccountException) -> Unit {
    // A service failure is passed through unchanged, with no report; the third-party counterpart
    // reports first.
    override fun invoke(exception: AccountException) = callback(AppLoginByPasswordAction.Failure(exception))
}

/**
 * Listener for the captcha shown before a password sign-in; geetestVer only labels the reports.
 */
internal class AppLoginByPasswordAigisCallback(
    private val geetestVer: String,
    private val username: String,
    private val password: String,
    private val loginType: LoginType,
    private val callback: (AppLoginByPasswordAction) -> Unit,
) : JiyanUtils.AigisCallback {
    /**
     * The captcha result string is sent back as aigisParam with the username, password and login
     * type captured at creation, so the retried call is otherwise identical.
     */
    override fun onSuccess(aigis: String) {
        ReportUtils.reportSignInCaptchaEndSuccess(captchaVer = geetestVer)
        LoginManager.appLoginByPassword(username, password, loginType, aigisParam = aigis, callback = callback)
    }

    /**
     * Both the captcha and the whole sign-in are reported as failed, with the captcha's own code
     * rather than -20010.
     */
    override fun onFailed(code: Int, msg: String) {
        ReportUtils.reportSignInCaptchaEndFailure(captchaVer = geetestVer)
        ReportUtils.reportSignInEndFailure(code)
        callback(AppLoginByPasswordAction.Failure(AccountNetUnExpectedException(code = code, msg = msg)))
    }

    /**
     * A cancel keeps its code; GeeTestManager cancels with -20072 when there is no activity to
     * show the challenge on.
     */
    override fun onCancel(code: Int) {
        ReportUtils.reportSignInCaptchaEndFailure(captchaVer = geetestVer)
        ReportUtils.reportSignInEndFailure(code)
        callback(AppLoginByPasswordAction.Failure(AccountNetUnExpectedException(code = code, msg = "captcha cancelled")))
    }
}

/**
 * Listener for a risk check that the caller runs; verifyParams is captured when the step is
 * created, because RiskyVerifyAction carries no data.
 */
internal class AppLoginByPasswordRiskVerifyCallback(
    private val loginType: LoginType,
    private val username: String,
    private val password: String,
    private val verifyParams: String,
    private val callback: (AppLoginByPasswordAction) -> Unit,
) : (RiskyVerifyAction) -> Unit {
    override fun invoke(action: RiskyVerifyAction) {
        if (action is RiskyVerifyAction.Success) {
            ReportUtils.reportSignInRiskVerifyEndSuccess()
            LoginManager.appLoginByPassword(username, password, loginType, verifyParam = verifyParams, callback = callback)
        } else {
            ReportUtils.reportSignInRiskVerifyEndFailure()
            // Any action other than Success, Failure included, ends the sign-in with -20010.
            callback(AppLoginByPasswordAction.Failure(stepNotPassed("risk verify")))
        }
    }
}

/**
 * Shaped like the no-argument onSuccess that RiskManager.startGeeTestVerify takes, for the risk
 * check the SDK runs itself.
 */
internal class AppLoginByPasswordRiskVerifyAigisCallback(
    private val username: String,
    private val password: String,
    private val loginType: LoginType,
    private val verifyParams: String,
    private val callback: (AppLoginByPasswordAction) -> Unit,
) : () -> Unit {
    /**
     * Unlike its auth-ticket and third-party counterparts, this one reports the end of the risk
     * check before retrying.
     */
    override fun invoke() {
        ReportUtils.reportSignInRiskVerifyEndSuccess()
        LoginManager.appLoginByPassword(username, password, loginType, verifyParam = verifyParams, callback = callback)
    }
}

/**
 * Shaped like RiskManager's onFailure; the exception is passed on as it is, after a risk failure
 * report.
 */
internal class AppLoginByPasswordRiskVerifyAigisFailure(
    private val callback: (AppLoginByPasswordAction) -> Unit,
) : (AccountException) -> Unit {
    override fun invoke(exception: AccountException) {
        ReportUtils.reportSignInRiskVerifyEndFailure()
        callback(AppLoginByPasswordAction.Failure(exception))
    }
}

/**
 * Listener for the real-name step; realNameParams is captured when the step is created and is sent
 * back as realNameParam.
 */
internal class AppLoginByPasswordVietnamRealNameCallback(
    private val username: String,
    private val password: String,
    private val loginType: LoginType,
    private val realNameParams: String,
    private val callback: (AppLoginByPasswordAction) -> Unit,
) : (VietnamRealNameAction) -> Unit {
    override fun invoke(action: VietnamRealNameAction) {
        if (action is VietnamRealNameAction.Success) {
            ReportUtils.reportSignInVNRealnameEndSuccess()
            LoginManager.appLoginByPassword(username, password, loginType, realNameParam = realNameParams, callback = callback)
        } else {
            ReportUtils.reportSignInVNRealnameEndFailure()
            callback(AppLoginByPasswordAction.Failure(stepNotPassed("real name")))
        }
    }
}

/**
 * The age step sends no reports, and its ticket comes from the Success action itself rather than
 * being captured.
 */
internal class AppLoginByPasswordAgeVerifyCallback(
    private val username: String,
    private val password: String,
    private val loginType: LoginType,
    private val callback: (AppLoginByPasswordAction) -> Unit,
) : (AgeVerifyAction) -> Unit {
    override fun invoke(action: AgeVerifyAction) {
        if (action is AgeVerifyAction.Success) {
            LoginManager.appLoginByPassword(username, password, loginType, ageTicketParam = action.ageTicket, callback = callback)
        } else {
            // Failure, or any other action, ends the sign-in with -20010.
            callback(AppLoginByPasswordAction.Failure(stepNotPassed("age verify")))
        }
    }
}

// endregion

// region auth ticket

internal class AppLoginByAuthTicketService(
    private val callback: (AppLoginByAuthTicketAction) -> Unit,
) : (AccountException) -> Unit {
    /**
     * Auth-ticket service failures, like password ones, are not reported here.
     */
    override fun invoke(exception: AccountException) = callback(AppLoginByAuthTicketAction.Failure(exception))
}

/**
 * loginInType is an integer used only for the other-login reports; it does not reach the retried
 * call.
 */
internal class AppLoginByAuthTicketRiskVerifyCallback(
    private val loginInType: Int,
    private val authTicket: String,
    private val loginType: LoginType,
    private val verifyParams: String,
    private val callback: (AppLoginByAuthTicketAction) -> Unit,
) : (RiskyVerifyAction) -> Unit {
    override fun invoke(action: RiskyVerifyAction) {
        if (action is RiskyVerifyAction.Success) {
            ReportUtils.reportOtherLoginRiskVerifyEndSuccess(loginInType)
            // The retry keeps the auth ticket and login type and adds verifyParams.
            LoginManager.appLoginByAuthTicket(authTicket, loginType, verifyParam = verifyParams, callback = callback)
        } else {
            ReportUtils.reportOtherLoginRiskVerifyEndFailure(loginInType)
            callback(AppLoginByAuthTicketAction.Failure(stepNotPassed("risk verify")))
        }
    }
}

/**
 * Counterpart of the password version, but it sends no success report before retrying.
 */
internal class AppLoginByAuthTicketRiskVerifyAigisCallback(
    private val authTicket: String,
    private val loginType: LoginType,
    private val verifyParams: String,
    private val callback: (AppLoginByAuthTicketAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        LoginManager.appLoginByAuthTicket(authTicket, loginType, verifyParam = verifyParams, callback = callback)
    }
}

/**
 * Passes the risk failure on without a report.
 */
internal class AppLoginByAuthTicketRiskVerifyAigisFailure(
    private val callback: (AppLoginByAuthTicketAction) -> Unit,
) : (AccountException) -> Unit {
    override fun invoke(exception: AccountException) = callback(AppLoginByAuthTicketAction.Failure(exception))
}

/**
 * Works like the password real-name listener but reports under the other-login events keyed by
 * loginInType.
 */
internal class AppLoginByAuthTicketVietnamRealNameCallback(
    private val loginInType: Int,
    private val authTicket: String,
    private val loginType: LoginType,
    private val realNameParams: String,
    private val callback: (AppLoginByAuthTicketAction) -> Unit,
) : (VietnamRealNameAction) -> Unit {
    override fun invoke(action: VietnamRealNameAction) {
        if (action is VietnamRealNameAction.Success) {
            ReportUtils.reportOtherLoginVNRealnameEndSuccess(loginInType)
            LoginManager.appLoginByAuthTicket(authTicket, loginType, realNameParam = realNameParams, callback = callback)
        } else {
            ReportUtils.reportOtherLoginVNRealnameEndFailure(loginInType)
            callback(AppLoginByAuthTicketAction.Failure(stepNotPassed("real name")))
        }
    }
}

/**
 * Age step for an auth-ticket sign-in: no reports, and the ticket is taken from the action.
 */
internal class AppLoginByAuthTicketAgeVerifyCallback(
    private val authTicket: String,
    private val loginType: LoginType,
    private val callback: (AppLoginByAuthTicketAction) -> Unit,
) : (AgeVerifyAction) -> Unit {
    override fun invoke(action: AgeVerifyAction) {
        if (action is AgeVerifyAction.Success) {
            LoginManager.appLoginByAuthTicket(authTicket, loginType, ageTicketParam = action.ageTicket, callback = callback)
        } else {
            callback(AppLoginByAuthTicketAction.Failure(stepNotPassed("age verify")))
        }
    }
}

// endregion

// region third party

internal class AppLoginByThirdPartyService(
    private val loginInType: Int,
    private val callback: (AppLoginByThirdPartyAction) -> Unit,
) : (AccountException) -> Unit {
    /**
     * Unlike the password and auth-ticket services, this one reports the sign-in end with the
     * exception's code before passing the exception on.
     */
    override fun invoke(exception: AccountException) {
        ReportUtils.reportOtherLoginEndFailure(loginInType, exception.code)
        callback(AppLoginByThirdPartyAction.Failure(exception))
    }
}

/**
 * On success, the captured thirdPartyToken and login type are sent again together with
 * verifyParams.
 */
internal class AppLoginByThirdPartyRiskVerifyCallback(
    private val loginInType: Int,
    private val thirdPartyToken: String,
    private val loginType: LoginType,
    private val verifyParams: String,
    private val callback: (AppLoginByThirdPartyAction) -> Unit,
) : (RiskyVerifyAction) -> Unit {
    override fun invoke(action: RiskyVerifyAction) {
        if (action is RiskyVerifyAction.Success) {
            ReportUtils.reportOtherLoginRiskVerifyEndSuccess(loginInType)
            LoginManager.appLoginByThirdParty(thirdPartyToken, loginType, verifyParam = verifyParams, callback = callback)
        } else {
            ReportUtils.reportOtherLoginRiskVerifyEndFailure(loginInType)
            callback(AppLoginByThirdPartyAction.Failure(stepNotPassed("risk verify")))
        }
    }
}

/**
 * RiskManager-shaped success for a third-party sign-in, with no report, unlike the password
 * version.
 */
internal class AppLoginByThirdPartyRiskVerifyAigisCallback(
    private val thirdPartyToken: String,
    private val loginType: LoginType,
    private val verifyParams: String,
    private val callback: (AppLoginByThirdPartyAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        LoginManager.appLoginByThirdParty(thirdPartyToken, loginType, verifyParam = verifyParams, callback = callback)
    }
}

/**
 * Passes the exception on without a risk failure report.
 */
internal class AppLoginByThirdPartyRiskVerifyAigisFailure(
    private val callback: (AppLoginByThirdPartyAction) -> Unit,
) : (AccountException) -> Unit {
    override fun invoke(exception: AccountException) = callback(AppLoginByThirdPartyAction.Failure(exception))
}

/**
 * Reports under the other-login events keyed by loginInType, then retries with realNameParam.
 */
internal class AppLoginByThirdPartyVietnamRealNameCallback(
    private val loginInType: Int,
    private val thirdPartyToken: String,
    private val loginType: LoginType,
    private val realNameParams: String,
    private val callback: (AppLoginByThirdPartyAction) -> Unit,
) : (VietnamRealNameAction) -> Unit {
    override fun invoke(action: VietnamRealNameAction) {
        if (action is VietnamRealNameAction.Success) {
            ReportUtils.reportOtherLoginVNRealnameEndSuccess(loginInType)
            LoginManager.appLoginByThirdParty(thirdPartyToken, loginType, realNameParam = realNameParams, callback = callback)
        } else {
            ReportUtils.reportOtherLoginVNRealnameEndFailure(loginInType)
            callback(AppLoginByThirdPartyAction.Failure(stepNotPassed("real name")))
        }
    }
}

/**
 * Open so that the registration variant below can reuse it; that subclass overrides nothing, so
 * both behave the same.
 */
internal open class AppLoginByThirdPartyAgeVerifyCallback(
    private val thirdPartyToken: String,
    private val loginType: LoginType,
    private val callback: (AppLoginByThirdPartyAction) -> Unit,
) : (AgeVerifyAction) -> Unit {
    override fun invoke(action: AgeVerifyAction) {
        if (action is AgeVerifyAction.Success) {
            LoginManager.appLoginByThirdParty(thirdPartyToken, loginType, ageTicketParam = action.ageTicket, callback = callback)
        } else {
            callback(AppLoginByThirdPartyAction.Failure(stepNotPassed("age verify")))
        }
    }
}

/** The age step of a third-party registration; it passes the same way. */
internal class AppLoginByThirdPartyAgeVerifyOnRegistrationCallback(
    thirdPartyToken: String,
    loginType: LoginType,
    callback: (AppLoginByThirdPartyAction) -> Unit,
) : AppLoginByThirdPartyAgeVerifyCallback(thirdPartyToken, loginType, callback)

// endregion

// region reactivate

internal class ReactivateAccountService(
    private val callback: (ReactivateAccountAction) -> Unit,
) : (AccountException) -> Unit {
    /**
     * Reactivation service failures go straight to Failure, with no reactivate report.
     */
    override fun invoke(exception: AccountException) = callback(ReactivateAccountAction.Failure(exception))
}

/**
 * The answer of a reactivation: the account is stored and signed in, or the step the server asks
 * for is handed to the caller.
 */
internal class ReactivateAccountCallback(
    private val loginType: LoginType,
    private val thirdPartyToken: String?,
    private val thirdPartySignInTime: Long?,
    private val callback: (ReactivateAccountAction) -> Unit,
) : (ResponseScope<ReactivateAccountEntity>, ResponseAction<out ReactivateAccountEntity>) -> Unit {
    /**
     * signInType is the rawType of the login type's risk verify action type (LoginType.GOOGLE, for
     * example, maps to TYPE_GOOGLE), and every report below uses it.
     */
    override fun invoke(scope: ResponseScope<ReactivateAccountEntity>, action: ResponseAction<out ReactivateAccountEntity>) {
        val signInType = loginType.toRiskVerifyActionType().rawType
        when (action) {
            is ResponseAction.GetEntitySuccess -> {
                // The entity is turned into an account with the login type and the optional
                // third-party token and sign-in time; a null result is reported with -20010,
                // although the exception carries only a message.
                val account = action.entity.toAccount(loginType, thirdPartyToken, thirdPartySignInTime)
                if (account == null) {
                    ReportUtils.reportReactivateEndFailure(signInType, CODE_STEP_NOT_PASSED)
                    callback(ReactivateAccountAction.Failure(AccountNetUnExpectedException(msg = "account is null in reactivateAccount")))
                    return
                }
                ReportUtils.reportReactivateEndSuccess(signInType)
                // The account goes to AccountManager before the callback runs, so the stored state
                // is updated before the caller learns of the success.
                AccountManager.updateCurrentAccountAndSignInHistory(account)
                callback(ReactivateAccountAction.Success(account))
            }
            is ResponseAction.Failure -> {
                // The server's exception code is reported, and the exception is passed on
                // unchanged.
                ReportUtils.reportReactivateEndFailure(signInType, action.exception.code)
                callback(ReactivateAccountAction.Failure(action.exception))
            }
            else -> {
                // Any action other than these two is reported with -20010 and named in the
                // message.
                ReportUtils.reportReactivateEndFailure(signInType, CODE_STEP_NOT_PASSED)
                callback(ReactivateAccountAction.Failure(AccountNetUnExpectedException(msg = "Unexpected response action $action in reactivateAccount")))
            }
        }
    }
}

// endregion
