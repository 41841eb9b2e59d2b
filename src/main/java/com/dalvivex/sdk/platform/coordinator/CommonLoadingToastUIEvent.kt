/*
 * The common loading toast ("Common.LoadingToast"): a text with a spinner while a request runs.
 * prepareUI puts the notice element, with the localized loading text, into the registered event.
 */
package com.dalvivex.sdk.platform.coordinator

import com.dalvivex.sdk.platform.common.utils.OSTools
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

abstract class CommonLoadingToastUIEvent : AbstractComboUIEvent<IUILifecycle>("Common.LoadingToast") {

    companion object {
        fun prepareUI() {
            ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast").elementsManager().registerElement(
                ComboElementFactory.baseElement("Common.LoadingToast.Notice", CommonLoadingToastClick, OSTools.getString("loading"), true, null)
            )
        }
    }

    override fun getLifecyclePresenter(): IUILifecycle = IUILifecycle.NONE
}
