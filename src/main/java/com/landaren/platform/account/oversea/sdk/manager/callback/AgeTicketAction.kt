/*
 * Sealed set of seven age-ticket outcomes, each wrapping an AgeTicketData. Implementing both
 * LoadTicketAction and UpdateTicketAction lets either flow return them. A when over the subclasses
 * can cover every case.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

sealed class AgeTicketAction(val ageTicketData: AgeTicketData) : LoadTicketAction, UpdateTicketAction {
    class ParentRequired(data: AgeTicketData) : AgeTicketAction(data)
    class ParentPending(data: AgeTicketData) : AgeTicketAction(data)
    class MinorBlocked(data: AgeTicketData) : AgeTicketAction(data)
    class RegisterNotAllowed(data: AgeTicketData) : AgeTicketAction(data)
    class BirthdayAllowed(data: AgeTicketData) : AgeTicketAction(data)
    class RegisterWithEmail(data: AgeTicketData) : AgeTicketAction(data)
    class BirthdayRequired(data: AgeTicketData) : AgeTicketAction(data)
}
