/*
 * Immutable age-ticket values carried by every AgeTicketAction; as a data class it compares by
 * value.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

data class AgeTicketData(
    val ticketId: String,
    val parentEmail: String,
    val cooldown: Int,
    val parentEmailUneditable: Boolean,
    val isRegister: Boolean
)
