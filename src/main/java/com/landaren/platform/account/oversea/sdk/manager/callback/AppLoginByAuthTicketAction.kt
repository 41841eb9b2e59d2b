/*
 * Models each outcome of a login by auth ticket as one case of a sealed interface, so a `when`
 * over it can cover every case. Cases carry an account, a ticket, a message to display, or an
 * exception. Three also carry a callback that takes the result of a follow-up step.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

import kotlin.Unit

sealed interface AppLoginByAuthTicketAction {
    data class Success(val account: Account) : AppLoginByAuthTicketAction
    data class NeedRiskVerify(
        val verifyActionTicket: String,
        val displayableMsg: String,
        val callback: (RiskyVerifyAction) -> Unit
    ) : AppLoginByAuthTicketAction

    data class NeedAccountBan(val displayableMsg: String) : AppLoginByAuthTicketAction
    /**
     * Like Success, this case carries an Account, along with the ticket for binding an email.
     */
    data class NeedBindEmail(val account: Account, val bindEmailActionTicket: String) : AppLoginByAuthTicketAction
    /**
     * Unlike the payload, ageGateTime is nullable, so handlers must allow for it being absent.
     */
    data class NeedAgeVerify(
        val ageGatePayload: String,
        val ageGateTime: String?,
        val callback: (AgeVerifyAction) -> Unit
    ) : AppLoginByAuthTicketAction

    data class NeedAgeVerifyBan(val displayableMsg: String) : AppLoginByAuthTicketAction
    data class AgeBlockedNeedAppeal(val ageGatePayload: String) : AppLoginByAuthTicketAction
    /**
     * This is the only case that carries an AccountException instead of an account, ticket or
     * message.
     */
    data class Failure(val exception: AccountException) : AppLoginByAuthTicketAction

    data class NeedProtectiveBan(val displayableMsg: String) : AppLoginByAuthTicketAction
    data class NeedReactivate(val reactiveActionTicket: String) : AppLoginByAuthTicketAction

    data class NeedVietnamRealName(
        val realNameActionTicket: String,
        val callback: (VietnamRealNameAction) -> Unit,
    ) : AppLoginByAuthTicketAction
}
