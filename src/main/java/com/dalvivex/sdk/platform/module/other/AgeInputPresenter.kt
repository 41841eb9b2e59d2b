/*
 * The presenter of the birthday screen (AgeInputActivity) in a login through the account server:
 * the birthday goes to the login's age ticket, whose new status finishes the login (2), refuses it
 * and opens the age-gate page (3, 4, 10, 11), or sends the player back to the login screen.
 */
package com.dalvivex.sdk.platform.module.other

import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.AccountLoginActivity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.plugin.ui.ReplaceableUIManager

/**
 * Open, so a subclass can replace ageUpdateTicket.
 */
open class AgeInputPresenter(view: AgeInputActivity) :
    BaseMvpPresenter<AgeInputActivity, BaseMvpModel>(view, object : BaseMvpModel {}) {

    // The screen supplies backToLogin, which runs on every outcome except status 2. payload is
    // used only to build the age-gate URL.
    open fun ageUpdateTicket(ticketId: String, birthday: String, payload: String, isThirdReg: Boolean, backToLogin: () -> Unit) {
        // Only the ticket id and birthday are signed. The language goes in as a separate argument.
        val body = HttpCompleteUtils.completeSign(mapOf("ticket_id" to ticketId, "birthday" to birthday))
        compositeSubscription.add(AccountService.updateTicket(SdkConfig.getInstance().lang, body).subscribe({ result ->
            when (((result.response()?.body as? BaseResponse<*>)?.data as? AgeTicketEntity)?.status) {
                2 -> {
                    // The birthday screen is finished first. afterLogin then completes the login
                    // with the temporary account SdkConfig holds.
                    mView.mSdkActivity.finish()
                    LoginManager.getInstance().afterLogin(false, false, false, true, SdkConfig.getInstance().tempAccountEntity,
                        null, "Login.OverseaAccountLogin", AccountLoginActivity::class.java.name)
                }
                3, 4, 10, 11 -> {
                    // The login screen is restored first, then the age-gate lifecycle hears of the
                    // block, and the age-gate page opens for this payload.
                    backToLogin()
                    AgeGateLifecycleManager.onAgeGateBlocked()
                    LoginManager.getInstance().showWeb(MDKOverSeaDomain.getAgeGateUrl(payload), "")
                }
                else -> {
                    backToLogin()
                    ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                }
            }
        }, {
            // A failed request ends the same way as an unknown status: back to login with the
            // error toast.
            backToLogin()
            ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
        }))
    }
}
