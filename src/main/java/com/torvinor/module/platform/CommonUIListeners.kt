/*
 * The back-press handling of the common UI events CommonUIManager registers: the alert and confirm
 * pass back to their caller's action, the loading toast closes.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class AlertActivityListener(private val action: CommonUIManager.IAlertAction) : DefaultActivityLikeListener() {
    override fun onBackPressed() {
        action.onBackPressed()
    }
}

class ConfirmActivityListener(private val action: CommonUIManager.IConfirmAction) : DefaultActivityLikeListener() {
    override fun onBackPressed() {
        action.onBackPressed()
    }
}

class LoadingToastActivityListener : DefaultActivityLikeListener() {
    override fun onBackPressed() {
        ReplaceableUIManager.closeToastWithLoading()
    }
}
