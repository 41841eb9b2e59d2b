/*
 * Pairs an account with the time, in milliseconds, when it was last signed in.
 */
package com.landaren.platform.account.oversea.sdk.domain.model

data class SignInHistoryItem(
    val account: Account,
    val lastSignedInTimeMillis: Long,
)
