package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * Result of the Vietnamese real-name step.
 */
sealed interface VietnamRealNameAction {
    object Success : VietnamRealNameAction
    object Failure : VietnamRealNameAction
}
