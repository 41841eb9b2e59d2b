package com.dalvivex.sdk.platform.module.login.passport

import com.dalvivex.sdk.platform.common.utils.OSTools
import com.landaren.combo.plugin.ui.ReplaceableUIManager

/**
 * The loading toast of one passport request: shown with a text (the logging-in text unless one is
 * given) while it runs, closed once it answers; closing twice does nothing more.
 */
class PassportProgressHelper {
    private var showing = false

    fun showProgressWithLoading(text: String = OSTools.getString("login_request")) {
        showing = true
        ReplaceableUIManager.showToastWithLoading(text)
    }

    fun hideProgressWithLoading() {
        if (showing) {
            showing = false
            ReplaceableUIManager.closeToastWithLoading()
        }
    }
}
