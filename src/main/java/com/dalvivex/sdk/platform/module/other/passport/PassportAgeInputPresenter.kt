package com.dalvivex.sdk.platform.module.other.passport

import android.os.Handler
import android.os.Looper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.module.login.passport.PassportNativeProgressHelper
import com.dalvivex.sdk.platform.module.other.AgeInputActivity
import com.dalvivex.sdk.platform.module.other.AgeInputPresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction

/**
 * The birthday picker of the passport age gate. A login that waits for the picker leaves its
 * continuation here; the picker's ticket update (through the passport) hands it the outcome and
 * clears it.
 */
class PassportAgeInputPresenter(view: AgeInputActivity) : AgeInputPresenter(view) {
    companion object {
        var callback: ((AgeVerifyAction) -> Unit)? = null
            @JvmName("callbackValue") get
            @JvmName("callbackValue") set

        @JvmStatic
        fun setCallback(callback: (AgeVerifyAction) -> Unit) {
            this.callback = callback
        }
    }

    override fun ageUpdateTicket(ticketId: String, birthday: String, payload: String, isThirdReg: Boolean, backToLogin: () -> Unit) {
        val progressHelper = PassportNativeProgressHelper()
        progressHelper.showProgressWithLoading()
        PassportOSHelper.passportPlatform()?.updateTicket(ticketId, birthday, null,
            AgeUpdateTicketCallback(progressHelper, backToLogin, this, payload))
    }

    /** A toast for the login screen that backToLogin brings back, once it is in front. */
    fun showToastWithDelay(message: String) {
        Handler(Looper.getMainLooper()).postDelayed({ ReplaceableUIManager.showToast(message) }, 300L)
    }
}
