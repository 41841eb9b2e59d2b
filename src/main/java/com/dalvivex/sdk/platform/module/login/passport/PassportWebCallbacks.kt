/*
 * The callbacks the passport login flows hand to the passport web pages and dialogs: each carries
 * the page's outcome back to the flow that opened it (the action's own callback, or the caller's
 * success and close hooks).
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindThirdCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IEmailRegisterCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IForgotPasswordCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IVNRealnameCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.RiskyVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvovex.AccountManager

/** The real-name page of a login after sign-up was closed: that login fails. */
internal class VietnamRealNameClose(private val action: AppLoginByAuthTicketAction.NeedVietnamRealName) : (Int) -> Unit {
    override fun invoke(code: Int) {
        PassportLoginManager.authLoginAfterRegisterTrackLoginFailure()
        action.callback(VietnamRealNameAction.Failure)
    }
}

/** The real-name check of a login after sign-up passed: that login goes on. */
internal class VietnamRealNameSuccess(private val action: AppLoginByAuthTicketAction.NeedVietnamRealName) : () -> Unit {
    override fun invoke() {
        action.callback(VietnamRealNameAction.Success)
    }
}

/** The risk check page of a login after sign-up was closed: that login fails. */
internal class RiskVerifyClose(private val action: AppLoginByAuthTicketAction.NeedRiskVerify) : (Int) -> Unit {
    override fun invoke(code: Int) {
        PassportLoginManager.authLoginAfterRegisterTrackLoginFailure()
        action.callback(RiskyVerifyAction.Failure)
    }
}

/** The risk check of a login after sign-up passed: that login goes on. */
internal class RiskVerifySuccess(private val action: AppLoginByAuthTicketAction.NeedRiskVerify) : () -> Unit {
    override fun invoke() {
        action.callback(RiskyVerifyAction.Success)
    }
}

/** The protective-ban box of a login after sign-up was left: the login inputs are cleared. */
internal object ProtectiveBanDismiss : () -> Unit {
    override fun invoke() {
        PassportDialogHelper.clearInput()
    }
}

/** The user agreed to verify the age for a login after sign-up: the age ticket is loaded. */
internal class AgeVerifyConfirm(
    private val action: AppLoginByAuthTicketAction.NeedAgeVerify,
    private val uiInterfaceId: String?
) : () -> Unit {
    override fun invoke() {
        PassportLoginHelper.loadTicket(
            action.ageGatePayload,
            { PassportLoginManager.authLoginAfterRegisterTrackLoginFailure() },
            action.callback,
            uiInterfaceId
        )
    }
}

/** The user declined the age check of a login after sign-up: that login fails. */
internal object AgeVerifyCancel : () -> Unit {
    override fun invoke() {
        PassportLoginManager.authLoginAfterRegisterTrackLoginFailure()
    }
}

/** The age-gate refusal of a login after sign-up was closed: that login fails. */
internal object AgeAppealDismiss : () -> Unit {
    override fun invoke() {
        PassportLoginManager.authLoginAfterRegisterTrackLoginFailure()
    }
}

internal class ForgotPasswordCallback(
    private val onClose: ((Int) -> Unit)?,
    private val onSuccess: (() -> Unit)?
) : IForgotPasswordCallback {
    override fun onSuccess(account: String) {
        PassportLogUtil.i("forgotPassword onSuccess", path = "passport/web/forgotPassword")
        onSuccess?.invoke()
    }

    override fun onClose(code: Int) {
        onClose?.invoke(code)
    }
}

internal class VietnamRealNameCallback(
    private val onSuccess: (() -> Unit)?,
    private val onClose: ((Int) -> Unit)?
) : IVNRealnameCallback {
    override fun onSuccess() {
        onSuccess?.invoke()
    }

    override fun onClose(code: Int) {
        onClose?.invoke(code)
    }
}

internal class ThirdBindCallback(
    private val onSuccess: (() -> Unit)?,
    private val onClose: ((Int) -> Unit)?
) : IBindThirdCallback {
    override fun onSuccess() {
        onSuccess?.invoke()
    }

    override fun onClose(code: Int) {
        onClose?.invoke(code)
    }
}

internal class RiskVerifyCallback(
    private val actionType: RiskVerifyActionType,
    private val onSuccess: (() -> Unit)?,
    private val onClose: ((Int) -> Unit)?
) : IRiskVerifyCallback {
    override fun onVerifySuccess() {
        PassportLogUtil.i("riskyVerify success type: ${actionType.rawType}", path = "passport/web/riskVerify")
        onSuccess?.invoke()
    }

    override fun onClose(code: Int) {
        PassportLogUtil.i("riskyVerify close type: ${actionType.rawType} code: $code", path = "passport/web/riskVerify")
        onClose?.invoke(code)
    }
}

/**
 * The sign-up page: a new account signs in at once when the game allows it, else the login page
 * shows with the account filled in.
 */
internal class EmailRegisterCallback(private val uiInterfaceId: String?) : IEmailRegisterCallback {
    override fun onSuccess(account: String, authTicket: String) {
        if (PassportLoginManager.isLoginAfterRegisterBoxEnabled()) {
            PassportLoginManager.authLoginAfterRegister(account, authTicket, uiInterfaceId)
        } else {
            PassportLoginManager.back2AccountLogin(account, false)
        }
    }

    override fun onClose(code: Int) {
        PassportLogUtil.i("emailRegister close code: $code", path = "passport/web/register")
    }
}

/**
 * The email binding a login asked for: once bound, the login ends with the signed-in account; left
 * unbound, the account is signed out and the login page shows again.
 */
internal class BindEmailCallback(private val uiInterfaceId: String? = null) : IBindEmailCallback {
    override fun onSuccess() {
        val account = AccountManager.getCurrentAccountEntity()
        PassportLoginManager.afterLogin(
            account,
            uiInterfaceId,
            "bindEmail",
            false,
            LoginTrackerHelper.getTrackerType(account?.type ?: AccountEntity.TYPE_ACCOUNT, false)
        )
    }

    override fun onClose(code: Int) {
        backToLogin()
    }

    override fun onCancel() {
        backToLogin()
    }

    override fun onFailure(code: Int, msg: String?) {
        msg?.let { ReplaceableUIManager.showToast(it) }
        backToLogin()
    }

    private fun backToLogin() {
        AccountManager.clearCurrentAccount(false)
        UIEventCoordinator.getInstance().registerLoginUIFlow()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
    }
}

/**
 * The check of the current account that checkUserState starts: an invalid token signs the account
 * out; any other outcome leaves it as it is.
 */
internal object AutoSignInVerifyCallback : (VerifyTokenAction) -> Unit {
    override fun invoke(action: VerifyTokenAction) {
        if (action is VerifyTokenAction.TokenInvalid) {
            PassportLogUtil.i("checkUserState token invalid", path = "passport/login/checkUserState")
            AccountManager.clearCurrentAccount(false)
        }
    }
}
