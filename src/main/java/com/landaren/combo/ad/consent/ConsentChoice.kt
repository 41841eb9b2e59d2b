package com.landaren.combo.ad.consent

/**
 * What a choice on the consent banner does: the consent applies and is kept, the choice is traced,
 * and the game is told the banner was shown (it can be edited later).
 */
internal object ConsentChoice {

    fun choose(adGranted: Boolean, analyticalGranted: Boolean, stage: Int) {
        ConsentManager.setConsentStatus(isGDPRUser = true, adGranted = adGranted, analyticalGranted = analyticalGranted)
        ConsentDataReporter.trackConsent(stage, hashMapOf<String, Any>("ad" to adGranted, "analytics" to analyticalGranted))
        ConsentManager.callback(
            returnCode = ConsentManager.RETURN_CODE_SHOWN,
            returnMessage = "",
            data = hashMapOf("shouldShowEdit" to true)
        )
    }

    /** The banner went away with no choice made. */
    fun closedWithoutChoice() {
        ConsentManager.callback(ConsentManager.RETURN_CODE_ERROR, "consent banner closed without a choice")
    }
}
