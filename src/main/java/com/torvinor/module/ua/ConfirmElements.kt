/*
 * The elements of the refusal confirmation ("Common.Confirm") that ConfirmManager registers, and
 * what the confirmation does while it is open.
 */
package com.torvinor.module.ua

import android.app.Dialog
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvinor.module.ua.view.ConfirmLayout
import com.torvinor.openapi.ComboApplication
import org.json.JSONObject

/** The notice text: tapping it does nothing. */
object NoticeElement : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(params: JSONObject, callback: INormalCallback?) = Unit
}

/** "Read again": the confirmation closes and the agreement stays. */
object RereadElement : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(params: JSONObject, callback: INormalCallback?) {
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
    }
}

/** Going back on the confirmation is reading again. */
class ConfirmActivityListener : DefaultActivityLikeListener() {
    override fun onBackPressed() {
        RereadElement(JSONObject(), null)
    }
}

/**
 * The confirmation as a dialog over the screen in front (the agreement), drawn by ConfirmLayout.
 */
class ConfirmUIEvent : AbstractComboUIEvent<IUILifecycle>("Common.Confirm") {
    private var dialog: Dialog? = null

    override fun getLifecyclePresenter(): IUILifecycle = IUILifecycle.NONE

    override fun show() {
        val activity = ComboApplication.getCurrentActivity() ?: return
        dialog = Dialog(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar).apply {
            setContentView(ConfirmLayout(activity))
            setOnCancelListener { onBackPressed() }
            show()
        }
    }

    override fun close() {
        dialog?.dismiss()
        dialog = null
    }
}
