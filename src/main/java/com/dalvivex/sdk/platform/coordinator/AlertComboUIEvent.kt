/*
 * The common one-button alert ("Common.Alert"): prepareUI puts the notice, the confirm button and
 * the close button (shown or not) into the registered event, with the caller's action behind the
 * buttons; showAlertUI prepares and shows it.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

abstract class AlertComboUIEvent : AbstractComboUIEvent<IUILifecycle>("Common.Alert") {

    companion object {
        fun prepareUI(notice: String, confirmText: String, hasClose: Boolean, action: IAlertAction?) {
            val manager = ReplaceableUIManager.getInterfaceEvent("Common.Alert").elementsManager()
            manager.registerElement(ComboElementFactory.baseElement("Common.Alert.Notice", AlertNoticeElementClick, notice, true, null))
            manager.registerElement(ComboElementFactory.baseElement("Common.Alert.ConfirmButton", AlertConfirmButtonClick(action), confirmText, true, null))
            manager.registerElement(ComboElementFactory.baseElement("Common.Alert.CloseButton", AlertCloseButtonClick(action), "", hasClose, null))
        }

        fun showAlertUI(notice: String, confirmText: String, hasClose: Boolean, action: IAlertAction?) {
            prepareUI(notice, confirmText, hasClose, action)
            ReplaceableUIManager.getInterfaceEvent("Common.Alert").showUI()
        }
    }

    override fun getLifecyclePresenter(): IUILifecycle = IUILifecycle.NONE
}
