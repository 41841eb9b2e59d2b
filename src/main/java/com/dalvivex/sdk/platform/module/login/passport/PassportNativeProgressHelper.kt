package com.dalvivex.sdk.platform.module.login.passport

import com.dalvivex.sdk.platform.common.utils.OSTools
import com.landaren.combo.dialog.ProgressDialog
import com.torvinor.openapi.ComboApplication

/**
 * The loading box of one passport request made from an SDK screen: the SDK's own ProgressDialog on
 * the screen in front (not the game's replaceable loading toast), shown while the request runs and
 * closed once it answers.
 */
class PassportNativeProgressHelper {
    private var dialog: ProgressDialog? = null

    fun showProgressWithLoading(text: String = OSTools.getString("login_request")) {
        val activity = ComboApplication.getCurrentActivity() ?: return
        dialog = ProgressDialog(activity).apply {
            setLoadingText(text)
            show()
        }
    }

    fun hideProgressWithLoading() {
        dialog?.takeIf { it.isShowing && it.ownerActivity?.isFinishing != true }?.dismiss()
        dialog = null
    }
}
