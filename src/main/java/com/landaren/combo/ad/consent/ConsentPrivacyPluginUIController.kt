/*
 * Shows the privacy banner. Each call to show builds a new ConsentPrivacyPresenter and registers
 * it, with an ActivityEvent that opens ConsentPrivacyActivity, as the default for the presenter's
 * interface id. It then traces the reveal stage and asks ReplaceableUIManager to show that id. The
 * presenter is returned as the IClosable the caller closes the banner with. The preferences
 * controller reuses ActivityEvent with its own id, presenter and activity.
 */
package com.landaren.combo.ad.consent

import android.app.Activity
import android.content.Intent
import com.landaren.combo.ad.IClosable
import com.landaren.combo.ad.consent.ConsentDataReporter.ConsentEvent
import com.landaren.combo.ad.consent.privacy.ConsentPrivacyActivity
import com.landaren.combo.ad.consent.privacy.ConsentPrivacyPresenter
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvinor.openapi.ComboApplication

/**
 * Shows the privacy banner: as ConsentPrivacyActivity unless the game has put its own UI in place.
 */
class ConsentPrivacyPluginUIController {

    fun show(): IClosable {
        val presenter = ConsentPrivacyPresenter()
        ReplaceableUIManager.registerDefaultInterfaceImpl(
            ActivityEvent(ConsentPrivacyPresenter.INTERFACE_ID, presenter, ConsentPrivacyActivity::class.java)
        )
        ConsentDataReporter.trackConsent(ConsentEvent.STAGE_PRIVACY_DIALOG_REVEAL)
        ReplaceableUIManager.showUserInterface(ConsentPrivacyPresenter.INTERFACE_ID)
        return presenter
    }

    /** A consent screen shown as its activity over the current one. */
    internal class ActivityEvent<T : com.landaren.combo.plugin.ui.IUILifecycle>(
        interfaceId: String,
        private val presenter: T,
        private val activityClass: Class<out Activity>
    ) : BaseActivityComboUIEvent<T>(interfaceId) {
        override fun getLifecyclePresenter(): T = presenter

        override fun closeActivity(activity: Activity) = activity.finish()

        override fun show() {
            // With no current activity this does nothing, so no consent screen is opened.
            ComboApplication.getCurrentActivity()?.let {
                startActivity(it, Intent(it, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}
