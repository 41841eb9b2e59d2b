/*
 * Compares the account id given to the caller with the openId of the signed-in user in SDKData. On
 * a mismatch it records a payment trace event and shows a re-login alert. The alert is registered
 * as the default "Common.Alert" interface, which launches AlertActivity, and every way of
 * dismissing it closes that interface. That leads to onDestroyed, which runs the confirm action
 * and schedules MismatchRunnable on the main thread.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.view.AlertActivity
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

object AccountMismatchChecker {

    /**
     * Set to true in the alert's show(). While it is true, later mismatches are still traced and
     * still return true, but they open no new alert.
     */
    private var isShowing = false
    fun isMismatch(activity: Activity): Boolean {
        val sdkAssociateAccountUid = SDKInfo.getCallerInfo().accountId
        // With no caller account id there is nothing to compare, so the check passes.
        if (TextUtils.isEmpty(sdkAssociateAccountUid)) {
            return false
        }
        // A null userData gives a null openId, which cannot equal the non-empty id, so that case
        // counts as a mismatch.
        if (sdkAssociateAccountUid == SDKData.getInstance().userData?.openId) {
            return false
        }
        CommonTracker.tracePayment(
            CommonTracker.PaymentEvent(
                CommonTracker.PaymentEvent.TYPE_AID_UID_MISMATCH,
                CommonTracker.PaymentEvent.STAGE_DIALOG_REVEAL
            )
        )

        if (!isShowing) {
            gatherAlterInfo(
                MultiLangManager.getString("pay_aid_uid_mismatch_tips"),
                MultiLangManager.getString("login_again")
            ) {
                ComboLog.d("account mismatch confirmButtonAction")
                // Posting to the main looper makes MismatchRunnable run on the UI thread 200 ms
                // after the alert has been destroyed.
                Handler(Looper.getMainLooper()).postDelayed(MismatchRunnable(), 200)
            }
        }

        return true
    }

    private fun gatherAlterInfo(tips: String, buttonText: String, confirmButtonAction: () -> Unit) {
        val alertUIEvent = object : BaseActivityComboUIEvent<CommonPresenter>("Common.Alert") {

            override fun getLifecyclePresenter(): CommonPresenter {
                return CommonPresenter(interfaceId)
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            // Confirm, close and back all close the interface, so this is the single place the
            // follow-up runs, whichever one the user chose.
            override fun onDestroyed() {
                super.onDestroyed()
                isShowing = false
                confirmButtonAction.invoke()
            }

            override fun show() {
                val context = ComboApplication.getCurrentActivity() ?: return
                // NEW_TASK lets the launch work from a context outside an activity task. CLEAR_TOP
                // brings an existing AlertActivity forward and finishes the activities above it.
                val intent = Intent(context, AlertActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                }
                startActivity(context, intent)
                isShowing = true
            }
        }

        // Registered before showAlertUI so that the "Common.Alert" id used by the
        // closeUserInterface calls refers to this implementation.
        ReplaceableUIManager.registerDefaultInterfaceImpl(alertUIEvent)

        val alertAction = object : CommonUIManager.IAlertAction {
            override fun onConfirmButtonClick(
                confirmInfo: JSONObject?,
                confirmActionCallback: INormalCallback?
            ) {
                ReplaceableUIManager.closeUserInterface("Common.Alert")
            }

            override fun onCloseButtonClick(
                closeInfo: JSONObject?,
                closeActionCallback: INormalCallback?
            ) {
                ReplaceableUIManager.closeUserInterface("Common.Alert")
            }

            override fun onBackPressed() {
                ReplaceableUIManager.closeUserInterface("Common.Alert")
            }
        }

        CommonUIManager.showAlertUI(tips, buttonText, false, alertAction)
    }


}
