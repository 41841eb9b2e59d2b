/*
 * Handles the result of an age-ticket update. It first hides the progress indicator, then branches
 * on the kind of UpdateTicketAction received. Blocked and parent-gated outcomes notify
 * AgeGateLifecycleManager. An allowed birthday hands a Success carrying the ticket id to the
 * static PassportAgeInputPresenter.callback. The birthday-required, invalid and failure branches
 * clear that callback instead. Every branch except a non-API Failure calls backToLogin, and every
 * branch except the minor-blocked one sends an age-gate trace with code 11, 12 or 13.
 */
package com.dalvivex.sdk.platform.module.other.passport

import android.os.Handler
import android.os.Looper
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.domain.model.AccountApiException
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.UpdateTicketAction
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.login.passport.PassportDialogHelper
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginManager
import com.dalvivex.sdk.platform.module.login.passport.PassportNativeProgressHelper
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.ErrorCodeMapping

/**
 * Used as a plain function value. payload goes to the login-fail dialog and to the web age check,
 * and presenter shows the delayed error toasts.
 */
class AgeUpdateTicketCallback(
    private val progressHelper: PassportNativeProgressHelper,
    private val backToLogin: () -> kotlin.Unit,
    private val presenter: PassportAgeInputPresenter,
    private val payload: String,
) : (UpdateTicketAction) -> kotlin.Unit {

    companion object {
        /**
         * When m__m is set and isRedirect(n) is true, the matching code passes its arguments to
         * invocationDispatch and skips its own body. Index 0 is invoke and index 1 is the delayed
         * success block.
         */
        @JvmField
        var m__m: RuntimeDirector? = null;
    }

    override fun invoke(ticketAction: UpdateTicketAction) {
        var m__m = AgeUpdateTicketCallback.m__m;
        if (null != m__m && m__m.isRedirect(0)) {
            m__m?.invocationDispatch(0, this, ticketAction)
            return
        }

        // Progress is hidden before any branch, so it also goes away for action types that no
        // branch below matches.
        progressHelper.hideProgressWithLoading()

        // For a blocked minor, the dialog depends on whether the ticket came from registration.
        // The presenter callback is left untouched here.
        if (ticketAction is AgeTicketAction.MinorBlocked) {
            AgeGateLifecycleManager.onAgeGateBlocked()
            backToLogin()
            if (ticketAction.ageTicketData.isRegister) {
                PassportDialogHelper.showRegisterFailDialog()
            } else {
                PassportDialogHelper.showLoginFailDialog(payload)
            }
        } else if (ticketAction is AgeTicketAction.BirthdayAllowed) {
            backToLogin()
            MDKOSTracker.traceAgeGate(2, 11, LoginTrackerHelper.ageTicketId)
            // The success is posted 200 ms later on the main looper, after backToLogin has run.
            // The static callback is read only when the post runs.
            Handler(Looper.getMainLooper()).postDelayed({
                var m__m = AgeUpdateTicketCallback.m__m;
                if (null != m__m && m__m.isRedirect(1)) {
                    m__m?.invocationDispatch(1, null, ticketAction)
                    return@postDelayed
                }

                PassportAgeInputPresenter.callback?.invoke(
                    AgeVerifyAction.Success(ticketAction.ageTicketData.ticketId)
                )
                // Cleared after use so the same callback is not given a second result from here.
                PassportAgeInputPresenter.callback = null
            }, 200L)
        } else if (ticketAction is AgeTicketAction.BirthdayRequired) {
            backToLogin()
            presenter.showToastWithDelay(OSTools.getString("network_json_error"))
            PassportAgeInputPresenter.callback = null
            MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
        } else if (ticketAction is AgeTicketAction.ParentPending || ticketAction is AgeTicketAction.ParentRequired || ticketAction is AgeTicketAction.RegisterNotAllowed || ticketAction is AgeTicketAction.RegisterWithEmail) {
            AgeGateLifecycleManager.onAgeGateBlocked()
            backToLogin()
            MDKOSTracker.traceAgeGate(2, 12, LoginTrackerHelper.ageTicketId)
            PassportLoginManager.ageVerifyWeb(payload, AgeUpdateTicketCloseCallback)
        } else if (ticketAction is UpdateTicketAction.InvalidPayLoad) {
            backToLogin()
            presenter.showToastWithDelay(ticketAction.displayableMsg)
            PassportAgeInputPresenter.callback = null
            MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
        } else if (ticketAction is UpdateTicketAction.InvalidVerify) {
            backToLogin()
            presenter.showToastWithDelay(ticketAction.displayableMsg)
            PassportAgeInputPresenter.callback = null
            MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
        } else if (ticketAction is UpdateTicketAction.Failure) {
            // Only an AccountApiException returns to login and uses the presenter's delayed toast.
            // Any other exception shows an immediate ToastUtils toast.
            if (ticketAction.exception is AccountApiException) {
                backToLogin()
            }
            // If the mapping gives null, no toast is shown, but the callback is still cleared and
            // the trace still sent.
            ErrorCodeMapping.exceptionToToastMessage(ticketAction.exception)?.let {
                if (ticketAction.exception is AccountApiException) {
                    presenter.showToastWithDelay(it)
                } else {
                    ToastUtils.show(it)
                }
            }
            PassportAgeInputPresenter.callback = null
            MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
        }
    }
}
