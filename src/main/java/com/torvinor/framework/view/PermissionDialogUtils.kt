package com.torvinor.framework.view

import android.app.Activity
import android.app.AlertDialog

/**
 * The dialogs of the permission flows, in the framework's dialog theme.
 */
object PermissionDialogUtils {

    /**
     * A notice with a cancel and a confirm button; going back, or no live activity to show it on,
     * counts as cancel.
     */
    fun showTwoButtonDialog(
        activity: Activity?,
        notice: String,
        cancelButtonText: String,
        confirmButtonText: String,
        confirmAction: () -> Unit,
        cancelAction: () -> Unit
    ) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            cancelAction()
            return
        }
        AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setMessage(notice)
            .setNegativeButton(cancelButtonText) { _, _ -> cancelAction() }
            .setPositiveButton(confirmButtonText) { _, _ -> confirmAction() }
            .setOnCancelListener { cancelAction() }
            .show()
    }
}
