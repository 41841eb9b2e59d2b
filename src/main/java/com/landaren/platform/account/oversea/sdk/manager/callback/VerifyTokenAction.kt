/*
 * Models the outcomes of verifying an account token as a closed set of cases, two of which carry a
 * callback that receives a follow-up action.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * Being sealed, a when over these cases can be exhaustive without an else branch.
 */
sealed interface VerifyTokenAction {
    data class Success(val account: Account) : VerifyTokenAction
    /**
     * The Unit property exists only because a Kotlin data class needs at least one constructor
     * property.
     */
    data class TokenInvalid(val unit: Unit = Unit) : VerifyTokenAction
    data class Failure(val exception: AccountException) : VerifyTokenAction
    data class NeedAgeVerify(
        val ageGatePayload: String,
        val ageGateTime: String?,
        val callback: (AgeVerifyAction) -> Unit
    ) : VerifyTokenAction
    data class NeedVietnamRealName(
        val realNameActionTicket: String,
        val callback: (VietnamRealNameAction) -> Unit,
    ) : VerifyTokenAction
    data class AgeBlockedNeedAppeal(
        val ageGatePayload: String,
    ) : VerifyTokenAction
    data class NeedAgeVerifyBan(
        val displayableMsg: String,
    ) : VerifyTokenAction
}
