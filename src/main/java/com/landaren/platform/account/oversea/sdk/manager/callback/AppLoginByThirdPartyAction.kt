/*
 * Models the outcomes of an app login through a third party as a closed set of cases, so a `when`
 * over these values can cover all of them without an else branch. Each case carries a finished
 * result, an error, a message to show, or a ticket string for a follow-up step. Some cases also
 * carry a callback that takes a reply of another action type.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * Because the interface is sealed, all cases live here, and adding one breaks every exhaustive
 * `when` until that case is handled.
 */
sealed interface AppLoginByThirdPartyAction {
    data class Success(
        val account: Account,
        val isNewRegister: Boolean,
    ) : AppLoginByThirdPartyAction

    data class Failure(
        val exception: AccountException,
    ) : AppLoginByThirdPartyAction

    data class NeedAccountBan(
        val displayableMsg: String,
    ) : AppLoginByThirdPartyAction

    data class NeedProtectiveBan(
        val displayableMsg: String,
    ) : AppLoginByThirdPartyAction

    data class NeedAgeVerifyBan(
        val displayableMsg: String,
    ) : AppLoginByThirdPartyAction

    /**
     * Holds the same Account and isNewRegister as Success, plus a ticket string.
     */
    data class NeedBindEmail(
        val account: Account,
        val bindEmailActionTicket: String,
        val isNewRegister: Boolean,
    ) : AppLoginByThirdPartyAction

    data class NeedReactivate(
        val reactiveActionTicket: String,
    ) : AppLoginByThirdPartyAction

    data class NeedBindThirdParty(
        val bindThirdPartyActionTicket: String,
    ) : AppLoginByThirdPartyAction

    /**
     * A lambda takes part in the generated equals and hashCode, so two instances are equal only
     * when they hold the same callback reference.
     */
    data class NeedForceBindEmail(
        val bindThirdPartyActionTicket: String,
        val callback: (ForceBindEmailAction) -> Unit,
    ) : AppLoginByThirdPartyAction

    data class NeedRiskVerify(
        val verifyActionTicket: String,
        val displayableMsg: String,
        val callback: (RiskyVerifyAction) -> Unit,
    ) : AppLoginByThirdPartyAction

    data class NeedVietnamRealName(
        val realNameActionTicket: String,
        val callback: (VietnamRealNameAction) -> Unit,
    ) : AppLoginByThirdPartyAction

    data class NeedAgeVerifyOnThirdPartyRegistration(
        val ageGatePayload: String,
        val callback: (AgeVerifyAction) -> Unit,
    ) : AppLoginByThirdPartyAction

    /**
     * This is the only case with a nullable field, so readers of ageGateTime must handle null.
     */
    data class NeedAgeVerify(
        val ageGatePayload: String,
        val ageGateTime: String?,
        val callback: (AgeVerifyAction) -> Unit,
    ) : AppLoginByThirdPartyAction

    /**
     * Unlike the other two age-gate cases, this one has no callback.
     */
    data class AgeBlockedNeedAppeal(
        val ageGatePayload: String,
    ) : AppLoginByThirdPartyAction
}
