package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * Result of a risk check that the caller ran.
 */
sealed interface RiskyVerifyAction {
    object Success : RiskyVerifyAction
    object Failure : RiskyVerifyAction
}
