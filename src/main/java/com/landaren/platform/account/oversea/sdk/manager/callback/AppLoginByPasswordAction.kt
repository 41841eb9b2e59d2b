/*
 * Represents each outcome a password login can report as one case of a sealed type, so an
 * exhaustive when must handle them all; some cases carry a callback through which the caller
 * answers a follow-up step.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

sealed interface AppLoginByPasswordAction {
    data class Success(val account: Account) : AppLoginByPasswordAction
    data class Failure(val exception: AccountException) : AppLoginByPasswordAction
    data class WrongAccountPassword(val displayableMsg: String) : AppLoginByPasswordAction
    data class NeedSetPassword(val displayableMsg: String) : AppLoginByPasswordAction
    /**
     * Carries the age-gate payload and an optional time; the caller reports the verification
     * result by passing an AgeVerifyAction to callback.
     */
    data class NeedAgeVerify(
        val ageGatePayload: String,
        val ageGateTime: String?,
        val callback: (AgeVerifyAction) -> Unit
    ) : AppLoginByPasswordAction

    data class NeedReactivate(val reactiveActionTicket: String) : AppLoginByPasswordAction
    /**
     * Besides Success, only this case holds an Account, paired with the email-binding ticket.
     */
    data class NeedBindEmail(
        val account: Account,
        val bindEmailActionTicket: String
    ) : AppLoginByPasswordAction

    /**
     * The caller passes the RiskyVerifyAction that results from the check tied to
     * verifyActionTicket into callback.
     */
    data class NeedRiskVerify(
        val verifyActionTicket: String,
        val displayableMsg: String,
        val callback: (RiskyVerifyAction) -> Unit
    ) : AppLoginByPasswordAction

    data class AgeBlockedNeedAppeal(
        val ageGatePayload: String
    ) : AppLoginByPasswordAction

    data class NeedVietnamRealName(
        val realNameActionTicket: String,
        val callback: (VietnamRealNameAction) -> Unit
    ) : AppLoginByPasswordAction


    /**
     * These three ban cases carry only a message for display, with no ticket or callback.
     */
    data class NeedAccountBan(val displayableMsg: String) : AppLoginByPasswordAction
    data class NeedProtectiveBan(val displayableMsg: String) : AppLoginByPasswordAction
    data class NeedAgeVerifyBan(val displayableMsg: String) : AppLoginByPasswordAction
}
