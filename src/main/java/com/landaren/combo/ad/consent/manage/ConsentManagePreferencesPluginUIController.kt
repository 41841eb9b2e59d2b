/*
 * Shows the consent preferences the same way the privacy banner is shown. A new
 * ConsentManagePreferencesPresenter is registered under its interface id with the shared
 * ActivityEvent, which opens ConsentManagePreferencesActivity. The manage-dialog reveal is traced,
 * the id is shown, and the presenter is returned so the caller can close it.
 */
package com.landaren.combo.ad.consent.manage

import com.landaren.combo.ad.IClosable
import com.landaren.combo.ad.consent.ConsentDataReporter
import com.landaren.combo.ad.consent.ConsentDataReporter.ConsentEvent
import com.landaren.combo.ad.consent.ConsentPrivacyPluginUIController
import com.landaren.combo.plugin.ui.ReplaceableUIManager

/**
 * Shows the consent preferences: as ConsentManagePreferencesActivity unless the game has put its
 * own UI in place.
 */
class ConsentManagePreferencesPluginUIController {

    fun show(): IClosable {
        val presenter = ConsentManagePreferencesPresenter()
        ReplaceableUIManager.registerDefaultInterfaceImpl(
            ConsentPrivacyPluginUIController.ActivityEvent(
                ConsentManagePreferencesPresenter.INTERFACE_ID, presenter, ConsentManagePreferencesActivity::class.java
            )
        )
        ConsentDataReporter.trackConsent(ConsentEvent.STAGE_MANAGE_DIALOG_REVEAL)
        ReplaceableUIManager.showUserInterface(ConsentManagePreferencesPresenter.INTERFACE_ID)
        return presenter
    }
}
