package com.dalvivex.sdk.platform.module.login.passport

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.AuthData
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.utilities.AESUtils
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SchemeActivity
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager
import com.torvovex.ErrorCodeMapping

/**
 * Singleton that holds the state of one pending login. A second openHoYoLab call overwrites the
 * interface id and lifecycle id of the first, and after that only a callback carrying the newest
 * lifecycle id passes the check in handleHoYoLabScheme.
 */
internal object AuthLoginManager {
    /**
     * Set to Authing by openHoYoLab before any early return, and handleHoYoLabScheme rejects every
     * callback while it holds another value. Nothing in this object sets it back.
     */
    var authSate = AuthState.Other
    /**
     * Passed to PassportLoginManager.afterLogin on success. It keeps the last value given to
     * openHoYoLab.
     */
    private var uiInterfaceId = ""
    /**
     * Null until openHoYoLab gets past the key check. A callback is accepted only when its
     * lifecycleId query parameter equals this value.
     */
    private var authLifecycleId: String? = null
    var isHoYoLabDisplayed = false

    fun openHoYoLab(interfaceId: String) {
        // The state and interface id are set before the key check, so a missing key still leaves
        // the state at Authing while authLifecycleId keeps its previous value.
        authSate = AuthState.Authing
        uiInterfaceId = interfaceId
        MDKOSTracker.trackLogin(20, 10)

        // The key is null when there is no passport platform or the platform returns none. In that
        // case, and for an empty key, the method returns without tracking a failure.
        val authorizedKey = PassportOSHelper.passportPlatform()?.hoyolabAuthorizeKey()

        if (authorizedKey.isNullOrEmpty()) {
            PassportLogUtil.e("AuthLoginManager, authorizedKey is null or empty")
            return
        }

        // The same id goes into AuthData and into authLifecycleId, and the lifecycleId parameter
        // of a later callback is compared against this stored copy.
        val loginLifecycleId = LifecycleIdHelper.getLoginLifecycleId()
        authLifecycleId = loginLifecycleId

        // AuthData travels as a Serializable extra in the intent. Its last field is the current
        // time in milliseconds, written as a decimal string.
        val authData = AuthData(
            SDKInfo.gameBiz(),
            loginLifecycleId,
            ComboApplication.getContext().packageName,
            authorizedKey,
            System.currentTimeMillis().toString()
        )

        val uri = Uri.parse("hoyolabauth://signin")

        PassportLogUtil.d("AuthLoginManager, openHoYoLab, uri: $uri")
        PassportLogUtil.d("AuthLoginManager, openHoYoLab, authData: $authData")

        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            putExtras(
                Bundle().apply {
                    putSerializable("authData", authData)
                }
            )
            // NEW_TASK together with CLEAR_TASK starts the target activity in a fresh task and
            // clears any existing task of that activity first.
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        val activity = ComboApplication.getCurrentActivity()
        if (activity == null) {
            PassportLogUtil.i("AuthLoginManager, openHoYoLab, activity is null")
            trackLoginFailure()
            return
        }

        // resolveActivity returns null when no installed app handles the hoyolabauth scheme. The
        // user then sees a toast and the attempt is tracked as failed.
        if (intent.resolveActivity(activity.packageManager) == null) {
            PassportLogUtil.i("AuthLoginManager, openHoYoLab, resolveActivity is null")
            ReplaceableUIManager.showToast(OSTools.getString("check_hoyolab_installed"))
            trackLoginFailure()
            return
        }

        PassportLogUtil.i("AuthLoginManager, openHoYoLab start activity")

        // Two listeners are registered, one per host, and both route to handleHoYoLabScheme. Both
        // are in place before startActivity runs.
        SchemeActivity().registerDeepLinkListener("oig.hoyoverse.com") { uri ->
            PassportLogUtil.i("AuthLoginManager, Asset Link callback, uri = $uri")
            handleHoYoLabScheme(uri)
        }

        SchemeActivity().registerDeepLinkListener("auth") { uri ->
            PassportLogUtil.i("AuthLoginManager, Custom Scheme callback, uri = $uri")
            handleHoYoLabScheme(uri)
        }

        activity.startActivity(intent)
    }

    /**
     * Uses the same intent resolution as openHoYoLab, without extras. It returns false when there
     * is no current activity, even if a handler app is installed.
     */
    fun isHoYoLabInstalled(): Boolean {
        val uri = Uri.parse("hoyolabauth://signin")

        val intent = Intent(Intent.ACTION_VIEW, uri)

        val activity = ComboApplication.getCurrentActivity()
        if (activity == null) {
            PassportLogUtil.e("AuthLoginManager, isHoYoLabInstalled, activity is null")
            return false
        }

        val result = intent.resolveActivity(activity.packageManager) != null

        PassportLogUtil.i("AuthLoginManager, isHoYoLabInstalled, result: $result")
        return result
    }

    /**
     * Every rejection path shows the same game_auth_failed toast and tracks a failure, so only the
     * log message tells which check failed.
     */
    private fun handleHoYoLabScheme(uri: Uri?) {
        if (authSate != AuthState.Authing) {
            PassportLogUtil.d("AuthLoginManager, auth state is not authing")
            ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
            trackLoginFailure()
            PassportLogUtil.e(
                msg = "AuthLoginManager, auth state is not authing",
                tag = "passport/login/auth",
            )
            return
        }

        // Because && binds tighter than ||, this rejects a null uri or one whose host is neither
        // auth nor oig.hoyoverse.com. For example, host auth passes and host other fails.
        if (uri == null || uri.host != "auth" && uri.host != "oig.hoyoverse.com") {
            PassportLogUtil.d("AuthLoginManager, uri is null")
            ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
            trackLoginFailure()
            PassportLogUtil.e(
                msg = "AuthLoginManager, uri is null",
                tag = "passport/login/auth",
            )
            return
        }

        // getQueryParameter returns null only when the parameter is absent, so an empty
        // actionTicket= still passes this check.
        val actionTicket = uri.getQueryParameter("actionTicket")

        if (actionTicket == null) {
            PassportLogUtil.d("AuthLoginManager, action ticket is null")
            ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
            trackLoginFailure()
            PassportLogUtil.e(
                msg = "AuthLoginManager, action ticket is null",
                tag = "passport/login/auth",
            )
            return
        }

        // The ticket is decrypted before the lifecycle id is checked, so decryption also runs for
        // callbacks that are rejected afterwards.
        when (val decryptedTicket = AESUtils.decrypt(actionTicket)) {
            else -> {
                val lifecycleId = uri.getQueryParameter("lifecycleId")

                if (lifecycleId == null) {
                    PassportLogUtil.d("AuthLoginManager, lifecycleId is null")
                    ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
                    trackLoginFailure()
                    PassportLogUtil.e(
                        msg = "AuthLoginManager, lifecycleId is null",
                        tag = "passport/login/auth",
                    )
                } else if (authLifecycleId.isNullOrEmpty() || lifecycleId != authLifecycleId) {
                    // Reached when no lifecycle id was stored or the returned one differs. One
                    // example is a callback from an earlier openHoYoLab call after a newer call
                    // replaced authLifecycleId.
                    PassportLogUtil.d("AuthLoginManager, lifecycleId mismatch")
                    ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
                    trackLoginFailure()
                    PassportLogUtil.e(
                        msg = "AuthLoginManager, lifecycleId mismatch",
                        tag = "passport/login/auth",
                    )
                } else {
                    MDKOSTracker.trackLogin(20, 2)
                    // A null decryption result is not rejected here; the elvis fallback passes it
                    // on to loginWithAuthTicket.
                    loginWithAuthTicket(decryptedTicket ?: "")
                }
            }
        }
    }

    /**
     * Shows a loading indicator, asks the passport platform to log in with the ticket as a
     * LoginType.AUTHTICKET.HOYOLAB login, and hides the indicator as the first step of the result
     * callback.
     */
    private fun loginWithAuthTicket(ticket: String) {
        PassportLogUtil.d("AuthLoginManager, loginWithAuthTicket")
        val progressHelper = PassportProgressHelper()
        progressHelper.showProgressWithLoading(OSTools.getString("login_request"))
        PassportOSHelper.passportPlatform()?.appLoginByAuthTicket(
            authTicket = ticket,
            loginType = LoginType.AUTHTICKET.HOYOLAB,
        ) { action ->
            progressHelper.hideProgressWithLoading()
            // Most branches end in onLoginSuccess or trackLoginFailure, either directly or through
            // the callbacks given to a follow-up flow. Any action not listed falls to the empty
            // else and does nothing.
            when (action) {
                is AppLoginByAuthTicketAction.Success -> {
                    onLoginSuccess()
                    PassportLogUtil.i(msg = "HoYoLab Auth Login Success", tag = "passport/login/auth")
                }

                is AppLoginByAuthTicketAction.Failure -> {
                    trackLoginFailure()
                    PassportLogUtil.e(
                        msg = "HoYoLab Auth Login Failure ${action.exception.code} ${action.exception.message}",
                        tag = "passport/login/auth",
                    )
                    // This is the only branch that turns the exception into a toast.
                    // onLoginFailure shows nothing when the mapping returns null.
                    onLoginFailure(action.exception)
                }

                is AppLoginByAuthTicketAction.NeedReactivate -> {
                    trackLoginFailure()
                    PassportLogUtil.i("HoYoLab Auth Login Need Reactivate", tag = "passport/login/auth")
                    val reactiveActionTicket = action.reactiveActionTicket
                    // The login type and reactivation ticket are kept in
                    // PassportOSHelper.reactivateInfo. The current account is then cleared and the
                    // tracker records the reactivation type and method before routing.
                    PassportOSHelper.reactivateInfo = (
                        PassportOSHelper.ReactivateInfo(
                            LoginType.AUTHTICKET.HOYOLAB,
                            reactiveActionTicket,
                        )
                    )
                    UIEventCoordinator.getInstance().registerReactivationUIFlow()
                    AccountManager.clearCurrentAccount(false)
                    LoginTrackerHelper.setReactivateLoginType(1)
                    LoginTrackerHelper.setReactivateLoginMethod(20)
                    MDKOSRouter.gotoReactivateAccount("com.dalvivex.sdk.platform.module.login.AccountLoginActivity")
                }

                is AppLoginByAuthTicketAction.NeedVietnamRealName -> {
                    PassportLogUtil.i(
                        "HoYoLab Auth Login NeedVietnamRealName",
                        tag = "passport/login/auth",
                    )
                    // The success and failure callbacks let the real-name flow end the login the
                    // same way a direct result would.
                    PassportLoginManager.vietnamRealName(
                        action.realNameActionTicket,
                        { onLoginSuccess() },
                        { trackLoginFailure() },
                    )
                }

                is AppLoginByAuthTicketAction.NeedProtectiveBan -> {
                    trackLoginFailure()
                    PassportLogUtil.i(
                        "HoYoLab Auth Login NeedProtectiveBan",
                        tag = "passport/login/auth",
                    )
                    // The dismissal callback is empty because the failure was already tracked
                    // above.
                    PassportDialogHelper.showProtectiveBanDialog(action.displayableMsg, {})
                }

                is AppLoginByAuthTicketAction.NeedAccountBan -> {
                    trackLoginFailure()
                    PassportLogUtil.i("HoYoLab Auth Login NeedAccountBan", tag = "passport/login/auth")
                    PassportDialogHelper.showAccountBanDialog(action.displayableMsg)
                }

                is AppLoginByAuthTicketAction.NeedRiskVerify -> {
                    PassportLogUtil.i("HoYoLab Auth Login NeedRiskVerify", tag = "passport/login/auth")
                    // Risk verification is typed as an auth-ticket check and uses the same success
                    // and failure endings as the real-name flow.
                    PassportLoginManager.riskyVerify(
                        action.verifyActionTicket,
                        RiskVerifyActionType.TYPE_AUTH_TICKET,
                        { onLoginSuccess() },
                        { trackLoginFailure() },
                    )
                }

                is AppLoginByAuthTicketAction.NeedBindEmail -> {
                    PassportLogUtil.i("HoYoLab Auth Login NeedBindEmail", tag = "passport/login/auth")
                    // The safe call means nothing is shown when no web helper is available.
                    // Cancelling the email binding counts as a failed login.
                    PassportOSHelper.getPassportWebHelper()?.showBindEmailWeb(
                        bindEmailTicket = action.bindEmailActionTicket,
                        isAccountPwd = false,
                        callback = object : IBindEmailCallback {
                            override fun onSuccess() {
                                onLoginSuccess()
                            }

                            override fun onCancel() {
                                trackLoginFailure()
                            }
                        },
                    )
                }

                is AppLoginByAuthTicketAction.NeedAgeVerify -> {
                    MDKOSTracker.traceAgeGate(2, 1)
                    // ageGateTime is passed to the dialog. Its first callback completes the login
                    // and its second tracks a failure.
                    PassportDialogHelper.showAgeVerifyDialog(
                        action.ageGateTime,
                        { onLoginSuccess() },
                        { trackLoginFailure() },
                    )
                }

                is AppLoginByAuthTicketAction.AgeBlockedNeedAppeal -> {
                    // The failure is tracked only through the dialog's callback, not at the moment
                    // this result arrives.
                    PassportDialogHelper.showLoginFailDialog(action.ageGatePayload, { trackLoginFailure() })
                }

                is AppLoginByAuthTicketAction.NeedAgeVerifyBan -> {
                    PassportDialogHelper.showMaPendingDialog {
                        trackLoginFailure()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Reads the account that the platform now holds as current and passes it to the shared
     * afterLogin path, together with the saved interface id and the source tag auth.
     */
    private fun onLoginSuccess() {
        MDKOSTracker.trackLogin(20, 3)
        val entity = AccountManager.getCurrentAccountEntity()
        PassportLoginManager.afterLogin(entity, uiInterfaceId, "auth", loginType = 20)
    }

    /**
     * Shared by the failure paths above, so each of them records the same tracking event.
     */
    private fun trackLoginFailure() {
        MDKOSTracker.trackLogin(20, 4)
    }

    /**
     * Shows a toast only when ErrorCodeMapping has a message for this exception.
     */
    private fun onLoginFailure(exception: AccountException) {
        ErrorCodeMapping.exceptionToToastMessage(exception)?.let {
            ReplaceableUIManager.showToast(it)
        }
    }

}
