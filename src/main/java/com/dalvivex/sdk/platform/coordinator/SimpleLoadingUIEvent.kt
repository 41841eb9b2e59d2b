/*
 * A "Common.Loading" that only shows the loading dialog, for flows that log in by themselves
 * (a cross-token login): show opens it on the current activity, close dismisses it.
 */
package com.dalvivex.sdk.platform.coordinator

import com.dalvivex.sdk.platform.common.view.SimpleLoadingDialog
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.torvinor.openapi.ComboApplication

class SimpleLoadingUIEvent : AbstractComboUIEvent<IUILifecycle>("Common.Loading") {

    private var dialog: SimpleLoadingDialog? = null

    override fun getLifecyclePresenter(): IUILifecycle = IUILifecycle.NONE

    override fun show() {
        val activity = ComboApplication.getCurrentActivity() ?: return
        dialog = SimpleLoadingDialog(activity).apply { show() }
    }

    override fun close() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
