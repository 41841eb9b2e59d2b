package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * Result of loading an age ticket: one of the AgeTicketAction steps, or Failed.
 */
sealed interface LoadTicketAction {
    data class Failed(override val exception: AccountException?) : Failure
    /** Any failed load. */
    interface Failure : LoadTicketAction {
        val exception: AccountException?
    }
}

/**
 * Result of updating an age ticket: one of the AgeTicketAction steps, or a failure.
 */
sealed interface UpdateTicketAction {
    data class Failed(override val exception: AccountException?) : UpdateTicketAction, Failure
    data class InvalidPayLoad(val displayableMsg: String) : UpdateTicketAction, Failure
    data class InvalidVerify(val displayableMsg: String) : UpdateTicketAction, Failure
    /** Any failed update. */
    interface Failure : UpdateTicketAction {
        val exception: AccountException? get() = null
    }
}

/**
 * Result of fetching the age gate config.
 */
sealed interface GetConfigAction {
    data class Success(val config: Map<String, Any?>) : GetConfigAction
    data class Failed(val exception: AccountException?) : GetConfigAction
}

/**
 * Result of sending the parent email again.
 */
sealed interface ResendParentEmailAction {
    object Success : ResendParentEmailAction
    data class Failed(val exception: AccountException?) : ResendParentEmailAction
}
