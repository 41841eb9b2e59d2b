/*
 * Registers the combo SDK's default replaceable UI events for toast, loading toast, alert and
 * confirm, and offers helpers that fill an event's elements and then show it. Toast and loading
 * toast are registered together by registerCommonUIEvents, and each reads its text from an element
 * looked up by id at show time. The alert and confirm helpers first register an activity-backed
 * event under "Common.Alert" or "Common.Confirm". They then attach a listener wrapping the
 * caller's action and register notice, button and checkbox elements whose callbacks forward to
 * that action. The call to ReplaceableUIManager.showUserInterface always comes last, after every
 * element is in place.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.module.platform.view.AlertActivity
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.ConfirmActivity
import com.landaren.combo.dialog.ProgressDialog
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Stateless singleton; the only mutable state is the dialog field inside the anonymous
 * loading-toast event.
 */
object CommonUIManager {

    /**
     * Registers only the two events that need no activity; alert and confirm are registered each
     * time by the showDefault helpers instead.
     */
    fun registerCommonUIEvents() {
        registerToastUIEvent()
        registerLoadingToastUIEvent()
    }


    private fun registerToastUIEvent() {
        // The lifecycle presenter is NONE; show reads the text of "Common.Toast.Notice" at call
        // time, so that element must be registered before show, and close does nothing.
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : AbstractComboUIEvent<IUILifecycle>("Common.Toast", DefaultElementsManager("Common.Toast")) {

            override fun getLifecyclePresenter(): IUILifecycle {
                return IUILifecycle.NONE
            }

            override fun show() {
                val text = findElementById("Common.Toast.Notice")?.text
                ToastUtils.show(text)
            }

            override fun close() {
            }
        })
    }

    private fun registerLoadingToastUIEvent() {
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : AbstractComboUIEvent<IUILifecycle>("Common.LoadingToast", DefaultElementsManager("Common.LoadingToast")) {
            // The dialog this event currently owns; it is null before the first show and after
            // close.
            var dismissDialog: ProgressDialog? = null
            override fun getLifecyclePresenter(): IUILifecycle {
                return IUILifecycle.NONE
            }

            override fun show() {
                // Any earlier dialog is dismissed before a new one is made, so two shows in a row
                // leave only the newest open; an exception from dismiss is logged, not rethrown.
                try {
                    if (dismissDialog != null) {
                        dismissDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    LogUtils.e(e.toString())
                }
                // With no current activity no dialog is created, and the field keeps pointing at
                // the dismissed dialog until close clears it.
                val currentActivity = ComboApplication.getCurrentActivity()
                if (currentActivity != null) {
                    dismissDialog = ProgressDialog(currentActivity)
                    val text = findElementById("Common.LoadingToast.Notice")?.text
                    // An empty or null notice text falls back to the localized string
                    // "phone_message_request".
                    dismissDialog?.setLoadingText(if (TextUtils.isEmpty(text)) MultiLangManager.getString("phone_message_request") else text)
                    dismissDialog?.show()
                }
            }

            // Dismisses only while the dialog is showing, then always clears the field, so close
            // before show or a second close only resets it to null.
            override fun close() {
                if (dismissDialog != null) {
                    if (dismissDialog != null && dismissDialog!!.isShowing) {
                        dismissDialog!!.dismiss()
                    }
                }
                dismissDialog = null
            }

        })

        // The event is fetched by the id it was just registered under, and the activity-like
        // listener is attached to it.
        ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast").registerActivityLikeListener(LoadingToastActivityListener())
    }

    /**
     * Receives the new checked state from the alert's checkbox element.
     */
    interface ICheckBoxAction {
        fun checkBoxStatueChange(selected: Boolean)
    }

    /**
     * Caller hooks for the alert; each button hook gets the JSON payload and callback exactly as
     * its element passes them.
     */
    interface IAlertAction {
        fun onBackPressed()
        fun onCloseButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?)
        fun onConfirmButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?)
    }

    /**
     * Caller hooks for the two-button confirm, wired the same way as the alert.
     */
    interface IConfirmAction {
        fun onBackPressed()
        fun onLeftButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?)
        fun onRightButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?)
    }


    /**
     * 注册弹窗界面
     */
    private fun registerDefaultAlertEvent() {
        // Alert event backed by AlertActivity; each getLifecyclePresenter call builds a new
        // CommonPresenter for this interfaceId.
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : BaseActivityComboUIEvent<CommonPresenter>("Common.Alert") {

            override fun getLifecyclePresenter(): CommonPresenter {
                return CommonPresenter(interfaceId)
            }

            override fun show() {
                val currentActivity = ComboApplication.getCurrentActivity() ?: return
                val intent = Intent(currentActivity, AlertActivity::class.java)
                // NEW_TASK permits the start from a non-activity context; CLEAR_TOP reuses an
                // existing AlertActivity in the task, finishing whatever sits above it instead of
                // stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(currentActivity, intent)
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }
        })
    }

    /**
     * 注册确认界面
     */
    private fun registerDefaultConfirmEvent() {
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : BaseActivityComboUIEvent<CommonPresenter>("Common.Confirm") {

            override fun getLifecyclePresenter(): CommonPresenter {
                return CommonPresenter(interfaceId)
            }

            override fun show() {
                val currentActivity = ComboApplication.getCurrentActivity()
                // Starts ConfirmActivity only when an activity is current; otherwise show does
                // nothing.
                currentActivity?.let {
                    val intent = Intent(currentActivity, ConfirmActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(currentActivity, intent)
                }
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }
        })
    }

    /**
     * Plain alert: delegates with empty checkbox text, the checkbox flag false and no checkbox
     * action.
     */
    fun showAlertUI(notice: String, confirmBtnText: String, hasCloseBtn: Boolean, action: IAlertAction) {
        showAlertWithCheckBoxUI(notice, confirmBtnText, "", hasCloseBtn, false, action)
    }

    /**
     * 展示弹窗界面
     */
    fun showAlertWithCheckBoxUI(notice: String,
                                confirmBtnText: String, checkboxText: String,
                                hasCloseBtn: Boolean, hasCheckBox: Boolean,
                                alterAction: IAlertAction,
                                checkBoxAction: ICheckBoxAction? = null) {
        // The event must already be registered under "Common.Alert", which showDefaultAlert and
        // showDefaultAlterWithCheckbox do first; a listener wrapping alterAction is then attached.
        val defaultAlert = ReplaceableUIManager.getInterfaceEvent("Common.Alert")
        defaultAlert.registerActivityLikeListener(AlertActivityListener(alterAction))

        /** 通知element**/
        val noticeElement = ComboElementFactory.baseElement(
            "Common.Alert.Notice",
            callback = { _, _ ->
            },
            notice,
            true,
            null)
        defaultAlert.elementsManager().registerElement(noticeElement)


        /** 关闭按钮element**/
        val closeBtnElement = ComboElementFactory.baseElement(
            "Common.Alert.CloseButton",
            callback = { jsonObject, normalCallback ->
                alterAction.onCloseButtonClick(jsonObject, normalCallback)
            },
            "",
            hasCloseBtn,
            null)

        defaultAlert.elementsManager().registerElement(closeBtnElement)

        /** 确认按钮element**/
        val confirmBtnElement = ComboElementFactory.baseElement(
            "Common.Alert.ConfirmButton",
            callback = { jsonObject, normalCallback ->
                alterAction.onConfirmButtonClick(jsonObject, normalCallback)
            },
            confirmBtnText,
            true,
            null)

        defaultAlert.elementsManager().registerElement(confirmBtnElement)

        /** 多选框按钮element**/
        val checkBoxElement = ComboElementFactory.baseElement(
            "Common.Alert.CheckBox",
            callback = { jsonObject, _ ->
                try {
                    // A payload without a boolean "checked" throws here, before any state changes,
                    // and the catch leaves element and action untouched; otherwise the value is
                    // stored on the registered element and then passed to checkBoxAction.
                    val isCheck = jsonObject.getBoolean("checked")
                    defaultAlert.elementsManager().getElement("Common.Alert.CheckBox").isChecked = isCheck
                    checkBoxAction?.checkBoxStatueChange(isCheck)
                } catch (e: JSONException) {
                }

            },
            checkboxText,
            hasCheckBox,
            null)

        defaultAlert.elementsManager().registerElement(checkBoxElement)


        // Shown only after all four elements are registered, so show finds every text and callback
        // in place.
        ReplaceableUIManager.showUserInterface("Common.Alert")
    }

    /**
     * Same flow as the alert, with a notice and two buttons whose boolean is always true and no
     * checkbox.
     */
    fun showConfirmUI(notice: String, leftBtnText: String, rightBtnText: String, action: IConfirmAction) {
        val defaultConfirm = ReplaceableUIManager.getInterfaceEvent("Common.Confirm")
        defaultConfirm.registerActivityLikeListener(ConfirmActivityListener(action))

        /** 通知element**/
        val noticeElement = ComboElementFactory.baseElement("Common.Confirm.Notice", callback = { _, _ -> },
                                                            notice, true, null)
        defaultConfirm.elementsManager().registerElement(noticeElement)

        /** 左边按钮element**/
        val closeBtnElement = ComboElementFactory.baseElement("Common.Confirm.LeftButton", callback = { jsonObject, normalCallback ->
            action.onLeftButtonClick(jsonObject, normalCallback)
        }, leftBtnText, true, null)

        defaultConfirm.elementsManager().registerElement(closeBtnElement)

        /** 右边按钮element**/
        val confirmBtnElement = ComboElementFactory.baseElement("Common.Confirm.RightButton", callback = { jsonObject, normalCallback ->
            action.onRightButtonClick(jsonObject, normalCallback)
        }, rightBtnText, true, null)

        defaultConfirm.elementsManager().registerElement(confirmBtnElement)


        ReplaceableUIManager.showUserInterface("Common.Confirm")
    }

    /**
     * Convenience alert with a close button, where the close, confirm and back hooks all just
     * close "Common.Alert" and ignore the payload and callback.
     */
    fun showDefaultAlert(notice: String, confirmBtnText: String) {
        showDefaultAlert(notice, confirmBtnText, true, object : IAlertAction {
            override fun onCloseButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
                ReplaceableUIManager.closeUserInterface("Common.Alert")
            }

            override fun onConfirmButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
                ReplaceableUIManager.closeUserInterface("Common.Alert")
            }

            override fun onBackPressed() {
                ReplaceableUIManager.closeUserInterface("Common.Alert")
            }
        })
    }

    /**
     * Registers the alert event on every call before showing, so callers need not register it
     * beforehand.
     */
    fun showDefaultAlert(notice: String, confirmBtnText: String, hasCloseBtn: Boolean, action: IAlertAction) {
        registerDefaultAlertEvent()
        showAlertUI(notice, confirmBtnText, hasCloseBtn, action)
    }

    /**
     * The checkbox is always enabled here, but no ICheckBoxAction is passed, so a state change is
     * only recorded on the element.
     */
    fun showDefaultAlterWithCheckbox(notice: String,
                                     confirmBtnText: String, checkboxText: String,
                                     hasCloseBtn: Boolean,
                                     alterAction: IAlertAction,
    ) {
        registerDefaultAlertEvent()
        showAlertWithCheckBoxUI(notice, confirmBtnText, checkboxText, hasCloseBtn, true, alterAction)
    }


    /**
     * Registers the confirm event on each call, then fills and shows it through showConfirmUI.
     */
    fun showDefaultConfirm(notice: String, leftBtnText: String, rightBtnText: String, action: IConfirmAction) {
        registerDefaultConfirmEvent()
        showConfirmUI(notice, leftBtnText, rightBtnText, action)
    }
}
