package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * Result of an age check: Success carries the age ticket to send again with the sign-in.
 */
sealed interface AgeVerifyAction {
    data class Success(val ageTicket: String) : AgeVerifyAction
    object Failure : AgeVerifyAction
}
