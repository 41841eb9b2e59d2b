package com.landaren.platform.account.oversea.sdk.domain.model

/**
 * The accounts signed in on this device, as stored.
 */
data class SignInHistory(val data: List<SignInHistoryItem>) {
    companion object {
        fun empty(): SignInHistory = SignInHistory(emptyList())
    }
}
