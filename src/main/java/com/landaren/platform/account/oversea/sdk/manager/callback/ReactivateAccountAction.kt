/*
 * Outcomes of a reactivation: Success and NeedBindEmail carry the account, while NeedRiskVerify
 * and NeedVietnamRealName carry a callback for the caller to hand the step's result to.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * Outcome of reactivating an account.
 */
sealed interface ReactivateAccountAction {
    data class Success(val account: Account) : ReactivateAccountAction
    data class NeedBindEmail(val account: Account, val bindEmailActionTicket: String) : ReactivateAccountAction
    data class NeedRiskVerify(
        val verifyActionTicket: String,
        val displayableMsg: String,
        val callback: (RiskyVerifyAction) -> Unit,
    ) : ReactivateAccountAction
    data class NeedVietnamRealName(
        val realNameActionTicket: String,
        val callback: (VietnamRealNameAction) -> Unit,
    ) : ReactivateAccountAction
    /**
     * ReactivateAccountCallback sends Failure for a server error, a null account or any unexpected
     * response.
     */
    data class Failure(val exception: AccountException) : ReactivateAccountAction
}
