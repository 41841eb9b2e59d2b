/*
 * Answers the privacy banner's buttons. Accept all and accept necessary pass a full or an empty
 * grant to ConsentChoice.choose with their trace stage, while manage preferences opens the
 * preferences dialog instead. Each of these marks the presenter finished first and then closes the
 * UI through the given event, if there is one. A banner destroyed unfinished reports a close
 * without a choice.
 */
package com.landaren.combo.ad.consent.privacy

import android.content.Intent
import com.landaren.combo.ad.IClosable
import com.landaren.combo.ad.consent.ConsentChoice
import com.landaren.combo.ad.consent.ConsentDataReporter.ConsentEvent
import com.landaren.combo.ad.consent.ConsentManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.IUILifecycle
import com.torvinor.module.ua.WebActivity
import com.torvinor.openapi.ComboApplication

/**
 * The privacy banner ("ConsentBanner.Privacy"): accept all, accept only the necessary cookies, or
 * choose in the preferences.
 */
class ConsentPrivacyPresenter : BaseInterfacePresenter(INTERFACE_ID), IClosable {

    private var finished = false

    fun onAcceptAllClicked(event: AbstractComboUIEvent<out IUILifecycle>?) {
        // Set before the choice, so an onDestroy brought on by closeUI does not send a second,
        // empty answer.
        finished = true
        ConsentChoice.choose(adGranted = true, analyticalGranted = true, stage = ConsentEvent.STAGE_PRIVACY_DIALOG_AGREE)
        event?.closeUI()
    }

    fun onAcceptNecessaryClicked(event: AbstractComboUIEvent<out IUILifecycle>?) {
        finished = true
        ConsentChoice.choose(adGranted = false, analyticalGranted = false, stage = ConsentEvent.STAGE_PRIVACY_DIALOG_AGREE_NECESSARY)
        event?.closeUI()
    }

    /** The preferences take over; this banner closes without an answer. */
    fun onManagePreferencesClicked(event: AbstractComboUIEvent<out IUILifecycle>?) {
        // Marked finished so this banner's end sends no close-without-choice; the preferences
        // presenter gives the answer instead.
        finished = true
        ConsentManager.showManagePreferencesDialog(true)
        event?.closeUI()
    }

    /** The privacy policy page. */
    fun onPrivacyLinkClicked() {
        ComboApplication.getCurrentActivity()?.let {
            it.startActivity(Intent(it, WebActivity::class.java).putExtra("agreement_type", 2))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!finished) {
            finished = true
            ConsentChoice.closedWithoutChoice()
        }
    }

    override fun close() {
        // Closes by interface id only; if the banner is then destroyed before a choice, onDestroy
        // still reports closedWithoutChoice.
        com.landaren.combo.plugin.ui.ReplaceableUIManager.closeUserInterface(INTERFACE_ID)
    }

    companion object {
        const val INTERFACE_ID = "ConsentBanner.Privacy"
    }
}
