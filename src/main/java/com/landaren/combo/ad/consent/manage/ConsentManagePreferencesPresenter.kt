/*
 * Turns a button on the preferences screen into a consent answer. Both buttons go through finish,
 * which hands the choice to ConsentChoice.choose and then closes the interface. A screen destroyed
 * before any choice reports closedWithoutChoice instead, so the game gets one answer either way.
 */
package com.landaren.combo.ad.consent.manage

import com.landaren.combo.ad.IClosable
import com.landaren.combo.ad.consent.ConsentChoice
import com.landaren.combo.ad.consent.ConsentDataReporter.ConsentEvent
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager

/**
 * The consent preferences ("ConsentBanner.ManagePreferences"): save the switches, or accept only
 * the essential cookies.
 */
class ConsentManagePreferencesPresenter : BaseInterfacePresenter(INTERFACE_ID), IClosable {

    private var finished = false

    fun onSaveClicked(analyticalGranted: Boolean, adGranted: Boolean) {
        // Only both switches on counts as the save-agree stage; a mix such as analytics on and ad
        // off is traced as necessary-only, while the kept consent still follows the switches.
        val stage = if (analyticalGranted && adGranted) ConsentEvent.STAGE_MANAGE_DIALOG_SAVE_AGREE
        else ConsentEvent.STAGE_MANAGE_DIALOG_AGREE_NECESSARY
        finish { ConsentChoice.choose(adGranted = adGranted, analyticalGranted = analyticalGranted, stage = stage) }
    }

    fun onAcceptNecessaryClicked() {
        finish {
            ConsentChoice.choose(adGranted = false, analyticalGranted = false,
                stage = ConsentEvent.STAGE_MANAGE_DIALOG_AGREE_NECESSARY)
        }
    }

    private fun finish(choice: () -> Unit) {
        // Set before closing, so an onDestroy during or after close does not send a second answer.
        finished = true
        choice()
        close()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!finished) {
            finished = true
            ConsentChoice.closedWithoutChoice()
        }
    }

    override fun close() {
        ReplaceableUIManager.closeUserInterface(INTERFACE_ID)
    }

    companion object {
        const val INTERFACE_ID = "ConsentBanner.ManagePreferences"
    }
}
