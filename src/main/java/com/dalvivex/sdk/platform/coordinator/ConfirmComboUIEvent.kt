/*
 * The common two-button confirm ("Common.Confirm"): prepare puts the notice and the two buttons,
 * with the caller's action behind them, into the registered event.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

abstract class ConfirmComboUIEvent : AbstractComboUIEvent<IUILifecycle>("Common.Confirm") {

    companion object {
        /**
         * Registers the notice and both buttons under fixed ids; action may be null and goes
         * unchanged to both button handlers, while the notice gets a handler that takes no action.
         */
        fun prepare(notice: String, leftText: String, rightText: String, action: IConfirmAction?) {
            // The id is the same one this class passes to its superclass, so the elements go on
            // the event registered under that id rather than on any given instance.
            val manager = ReplaceableUIManager.getInterfaceEvent("Common.Confirm").elementsManager()
            manager.registerElement(ComboElementFactory.baseElement("Common.Confirm.Notice", ConfirmNoticeElementClick, notice, true, null))
            manager.registerElement(ComboElementFactory.baseElement("Common.Confirm.LeftButton", ConfirmLeftButtonClick(action), leftText, true, null))
            manager.registerElement(ComboElementFactory.baseElement("Common.Confirm.RightButton", ConfirmRightButtonClick(action), rightText, true, null))
        }
    }

    override fun getLifecyclePresenter(): IUILifecycle = IUILifecycle.NONE
}
