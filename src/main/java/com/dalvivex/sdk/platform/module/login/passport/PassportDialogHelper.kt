/*
 * Shows the login flow's blocking dialogs for protective bans, account bans, age verification, an
 * unavailable age check, and failed registration or login, recording each step through
 * MDKOSTracker. Most entry points post their work to the main looper with a 300 ms delay and read
 * the current activity only when that work runs; showMaPendingDialog instead builds and shows its
 * dialog at once on the caller's thread. The two ban dialogs share showDialog, which uses the
 * platform confirm UI when SDKInfo.isNap() is true and the game is not a cloud game, and otherwise
 * builds a native one- or two-button dialog. clearInput resets the account login screen after an
 * account ban.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.Tools
import com.landaren.combo.dialog.AgeAppealTipsDialog
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.dialog.OneButtonTitleDialog
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.dialog.TwoButtonDialog
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.views.AgeAppealTipsDialogLayout
import com.landaren.combo.views.OneButtonTitleDialogLayout
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.trace.MDKOSTracker

public object PassportDialogHelper {

    /**
     * Picks the native layout in showDialog's fallback branch only; the platform confirm path
     * ignores it and shows two buttons either way.
     */
    private enum class DialogType {
        ONE_BUTTON_DIALOG,
        TWO_BUTTON_DIALOG,
    }

    /**
     * 封禁弹窗
     */
    fun showProtectiveBanDialog(
        displayMsg: String?,
        onConfirmClick: () -> Unit,
        onCancelClick: () -> Unit = {}
    ) {
        MDKOSTracker.trackProtectiveBan(stage = 1)
        val title = OSTools.getString("oversea_login_reset_password_title")
        // A null or empty message falls back to the stock text, so the !! in the else branch only
        // ever sees a non-empty string.
        val tips = if (TextUtils.isEmpty(displayMsg)) {
            OSTools.getString("oversea_login_reset_password_msg")
        } else {
            displayMsg!!
        }
        // The reset-password label goes to showDialog as confirmMsg and the cancel label as
        // cancelMsg. The reset button is therefore the right-hand one and fires onConfirmClick,
        // whatever the local names say.
        val cancelText = OSTools.getString("oversea_login_reset_password_btn")
        val confirmText = OSTools.getString("cancel")
        showDialog(
            title,
            tips,
            cancelText,
            onConfirmClick,
            confirmText,
            onCancelClick,
            DialogType.TWO_BUTTON_DIALOG
        )
    }

    /**
     * 账号封禁弹窗
     */
    fun showAccountBanDialog(displayMsg: String?) {
        MDKOSTracker.trackAccountBan(stage = 1)
        val title = OSTools.getString("account_suspended_title")
        val tips = if (TextUtils.isEmpty(displayMsg)) {
            OSTools.getString("account_suspended_default_content")
        } else {
            displayMsg!!
        }
        val confirm = OSTools.getString("next")
        val cancel = OSTools.getString("cancel")
        // Both buttons clear the login inputs. With ONE_BUTTON_DIALOG the native dialog shows only
        // the next label, so the cancel label and its callback appear only through the platform
        // confirm.
        showDialog(
            title,
            tips,
            confirm,
            { clearInput() },
            cancel,
            { clearInput() },
            DialogType.ONE_BUTTON_DIALOG
        )
    }

    /**
     * 登陆未年龄认证弹窗
     */
    fun showAgeVerifyDialog(
        ageGateTime: String?,
        onConfirmClick: () -> Unit,
        onCancelClick: () -> Unit = {}
    ) {
        MDKOSTracker.traceAgeGate(2, 2)
        // Because of the 300 ms delay the dialog appears after this call returns, and the activity
        // is looked up when the runnable runs, not now.
        Handler(Looper.getMainLooper()).postDelayed({
            // Declared before construction so the listener can dismiss the dialog. It is assigned
            // before show, so the !! in the listener cannot meet null once a button is pressed.
            var dialog: TwoButtonCustomDialog? = null
            val title: String = OSTools.getString("account_age_verify_title")
            // ageGateTime 可能为空，此时传入空字符串
            val tips: CharSequence = AgeValidator.getValidationTips(ageGateTime ?: "")
            val cancelText: String = OSTools.getString("cancel")
            val confirmText: String = OSTools.getString("tips_confirm")
            dialog = TwoButtonCustomDialog(ComboApplication.getCurrentActivity(), object : TwoButtonCustomDialogLayout.OnClickListener {
                /**
                 * Called when the left button click.
                 */
                override fun onCancelButtonClick() {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                    // The dialog is dismissed first, so the callback runs with this dialog already
                    // gone.
                    onCancelClick()
                }

                /**
                 * Called when the right button click.
                 */
                override fun onConfirmButtonClick() {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                    onConfirmClick()
                }

            }, title, tips, cancelText, confirmText)
            dialog.show()
            // Touching outside and the back key do not close it, so the dialog is dismissed only
            // through one of its two buttons.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            Tools.hideKeyboard(ComboApplication.getCurrentActivity())
        }, 300)
    }

    /**
     * 年龄认证不可用弹窗
     */
    fun showMaPendingDialog(
        onConfirmClick: () -> Unit = {}
    ) {
        // No delay and no activity check here, unlike the other dialogs: the dialog is built on
        // the caller's thread against whatever activity is current.
        var dialog: OneButtonDialog? = null
        dialog =
            OneButtonDialog(ComboApplication.getCurrentActivity(), {
                dialog?.dismiss()
                onConfirmClick()
                MDKOSTracker.traceAgeGateBan(0, 2)
            }, { view, action ->
                dialog?.dismiss()
                onConfirmClick()
                MDKOSTracker.traceAgeGateBan(0, 2)
            }, "", Icon.getIconPath("sdk/img/nav_close_default.png"),
                OSTools.getString("account_age_gate_unavailable_description"),
                OSTools.getString("account_age_gate_unavailable_confirm")
            )
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        MDKOSTracker.traceAgeGateBan(0, 1)
    }

    fun showRegisterFailDialog(
        onConfirmClick: () -> Unit = {}
    ) {
        MDKOSTracker.traceAgeGate(1, 14, LoginTrackerHelper.getAgeTicketId())
        Handler(Looper.getMainLooper()).postDelayed({
            var dialog: OneButtonTitleDialog? = null
            val currentActivity = ComboApplication.getCurrentActivity()
            // If no activity is current, or it is finishing or destroyed, nothing is shown and
            // onConfirmClick never runs, so callers cannot count on the callback to move the flow
            // on.
            if (currentActivity != null && !currentActivity!!.isFinishing && !currentActivity.isDestroyed()) {
                dialog = OneButtonTitleDialog(
                        currentActivity,
                        OSTools.getString("register_failed"), OSTools.getString("age_forbid_by_law"), OSTools.getString("tips_confirm"),
                        OneButtonTitleDialogLayout.OnClickListener {
                            dialog?.dismiss()
                            onConfirmClick()
                        }
                    )
                dialog.show()
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                Tools.hideKeyboard(ComboApplication.getCurrentActivity())
            }
        }, 300)
    }

    fun showLoginFailDialog(
        ageGatePayload: String,
        onClick: () -> Unit = {},
        onAgeAppealWebClose: () -> Unit = {}
    ) {
        MDKOSTracker.traceAgeGate(2, 14, LoginTrackerHelper.getAgeTicketId())
        Handler(Looper.getMainLooper()).postDelayed({
            var dialog: AgeAppealTipsDialog? = null
            val currentActivity = ComboApplication.getCurrentActivity()
            // Same activity guard as showRegisterFailDialog: with no live activity neither
            // callback is ever called.
            if (currentActivity != null && !currentActivity!!.isFinishing && !currentActivity.isDestroyed()) {
                dialog = AgeAppealTipsDialog(
                    currentActivity,
                    object : AgeAppealTipsDialogLayout.OnClickListener {
                        override fun onCancelButtonClick() {
                            dialog?.dismiss()
                            onClick()
                        }

                        // Appeal path: onClick runs first, as it does on cancel, and then the
                        // appeal web page opens with ageGatePayload. onAgeAppealWebClose fires
                        // only for a Close action from that page; other actions are ignored.
                        override fun onConfirmButtonClick() {
                            dialog?.dismiss()
                            onClick()
                            PassportLoginManager.ageAppealWeb(ageGatePayload) { action->
                                if (action is AgeVerifyWebViewAction.Close) {
                                    onAgeAppealWebClose()
                                }
                            }
                            // The appeal is tracked as soon as the web page is requested, not when
                            // it closes.
                            MDKOSTracker.traceAgeGate(2, 15, LoginTrackerHelper.getAgeTicketId())
                        }
                    },
                    OSTools.getString("login_failed"),
                    OSTools.getString("age_forbid_by_law"),
                    OSTools.getString("age_error_prove"),
                    OSTools.getString("cancel"),
                    OSTools.getString("age_appeal")
                )
                dialog.show()
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                Tools.hideKeyboard(ComboApplication.getCurrentActivity())
            }
        }, 300)
    }

    /**
     * Shared by the two ban dialogs. Example: with isNap() true and isCloudGame() false,
     * CommonUIManager.showDefaultConfirm is used, with the right button running onConfirmClick and
     * the left button or back running onCancelClick. With isNap() false, or in a cloud game, the
     * native dialog named by dialogType is built.
     */
    private fun showDialog(
        title: String,
        displayMsg: String,
        confirmMsg: String,
        onConfirmClick: () -> Unit,
        cancelMsg: String? = null,
        onCancelClick: () -> Unit,
        dialogType: DialogType
    ) {
        Handler(Looper.getMainLooper()).postDelayed({
            if (SDKInfo.isNap() && !SDKInfo.isCloudGame()) {
                val confirmAction = object : CommonUIManager.IConfirmAction {
                    override fun onRightButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
                        onConfirmClick()
                    }

                    override fun onLeftButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
                        onCancelClick()
                    }

                    // Back press counts as cancel, so leaving the platform confirm with back still
                    // runs onCancelClick.
                    override fun onBackPressed() = onCancelClick()
                }
                CommonUIManager.showDefaultConfirm(
                    displayMsg,
                    cancelMsg ?: OSTools.getString("cancel"),
                    confirmMsg,
                    confirmAction
                )
            } else {
                // Held in a var so the listeners, which are created inside the constructor call,
                // can dismiss the dialog after the when assigns it.
                var dialog: Dialog? = null
                dialog = when (dialogType) {
                    DialogType.ONE_BUTTON_DIALOG -> {
                        // The one-button layout has no cancel action, so onCancelClick and
                        // cancelMsg go unused in this case.
                        OneButtonTitleDialog(
                            ComboApplication.getCurrentActivity(),
                            title,
                            displayMsg, confirmMsg, object : OneButtonTitleDialogLayout.OnClickListener {
                                override fun onClick() {
                                    dialog?.dismiss()
                                    onConfirmClick()
                                }
                            }
                        )
                    }
                    DialogType.TWO_BUTTON_DIALOG -> {
                        TwoButtonDialog(
                            ComboApplication.getCurrentActivity(),
                            object : TwoButtonDialog.OnClickListener {
                                override fun onLeftButtonClick() {
                                    dialog?.dismiss()
                                    onCancelClick()
                                }

                                override fun onRightButtonClick() {
                                    dialog?.dismiss()
                                    onConfirmClick()
                                }
                            },
                            title, displayMsg, cancelMsg, confirmMsg
                        )
                    }
                }
                dialog.show()
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
            }
        }, 300)
    }

    /**
     * Runs from both buttons of the account-ban dialog and looks up the same interface event each
     * time.
     */
    internal fun clearInput() {
        try {
            val event: AbstractComboUIEvent<out IUILifecycle> =
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
            // Platform UI: blank the account and password elements in place and push both through
            // one updateUI call, leaving the screen open.
            if (SDKInfo.isNap() && !SDKInfo.isCloudGame()) {
                val accountElement: ComboElement =
                    event.elementsManager()
                        .getElement("Login.OverseaAccountLogin.AccountInput")
                accountElement.text = ""
                val pwdElement =
                    event.elementsManager()
                        .getElement("Login.OverseaAccountLogin.PasswordInput")
                pwdElement.text = ""
                val updateList: MutableList<ComboElement> =
                    ArrayList()
                updateList.add(accountElement)
                updateList.add(pwdElement)
                event.updateUI(updateList)
            } else {
                // Native UI: close the screen, queue a bundle with an empty username, then reopen
                // it. The bundle is set between closeUI and showUI.
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                    .closeUI()
                val bundle = Bundle()
                bundle.putString(
                    "username",
                    ""
                )
                AccountLoginComboUIEvent.setPendingBundle(bundle)
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                    .showUI()
            }
        } catch (t: Throwable) {
            // Any Throwable is logged and swallowed here, so a failed reset does not propagate
            // into the ban dialog's button handler.
            PassportLogUtil.d("Error:showAccountBanDialog:clearInput")
        }
    }
}
