package com.landaren.platform.account.oversea.sdk

/**
 * What signing out clears: the account kept in memory; that and the stored current account; or
 * both and the sign-in on the passport server.
 */
enum class SignOutStrategy {
    MEMORY_ONLY,
    MEMORY_AND_LOCAL,
    LOCAL_AND_REMOTE,
}
