/*
 * Sealed outcome type: either a Result whose passed flag gives the verdict, or a Failure wrapping
 * an AccountException.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

sealed interface ConfirmVNRealnameWebV4Action {
    data class Result(val passed: Boolean) : ConfirmVNRealnameWebV4Action
    data class Failure(val exception: AccountException) : ConfirmVNRealnameWebV4Action
}
