/*
 * Opens the SDK's own pages in SdkActivity by their class name, with what each page reads from its
 * intent; back_model names the page that back returns to.
 */
package com.dalvivex.sdk.platform.router

import android.content.Intent
import com.dalvivex.sdk.platform.SdkActivity
import com.torvinor.openapi.ComboApplication

object MDKOSRouter {

    /**
     * The birthday picker of an age-gate ticket; fromAgeGate marks a picker opened by the login's
     * own age gate rather than by the passport's.
     */
    @JvmStatic
    @JvmOverloads
    fun goToAgeGateDatePicker(backModel: String?, country: String, ticket: String, fromAgeGate: Boolean = false) {
        open("com.dalvivex.sdk.platform.module.other.AgeInputActivity", backModel) {
            putExtra("age_gate_payload", country)
            putExtra("age_gate_ticket", ticket)
            putExtra("from_age_gate", fromAgeGate)
        }
    }

    /** The page that offers to reactivate the account being logged in. */
    @JvmStatic
    fun gotoReactivateAccount(backModel: String?) {
        open("com.dalvivex.sdk.platform.module.login.ReactivateAccountActivity", backModel) {}
    }

    private fun open(model: String, backModel: String?, extras: Intent.() -> Unit) {
        val activity = ComboApplication.getCurrentActivity() ?: return
        val intent = Intent(activity, SdkActivity::class.java)
        intent.putExtra(SdkActivity.MODEL_NAME, model)
        if (!backModel.isNullOrEmpty()) {
            intent.putExtra("back_model", backModel)
        }
        intent.extras()
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
