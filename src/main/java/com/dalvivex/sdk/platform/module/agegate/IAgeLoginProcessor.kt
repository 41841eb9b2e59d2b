package com.dalvivex.sdk.platform.module.agegate

/**
 * How a login goes on after AgeValidator read its reply.
 */
interface IAgeLoginProcessor {
    /** No age check stands in the way; ageEntity is the one still owed after the device grant. */
    fun continueLoginProcess(ageEntity: AgeEntity?)

    fun continueShowAgeGateDialog(payload: String, time: String)

    fun continueShowMaPendingDialog()

    fun continueThirdPartyRegister(payload: String)

    fun continueErrorProcess(error: Throwable)
}
