package com.dalvivex.sdk.platform.module.login

/**
 * What a login hands to its LoginCallback: the account's uid and token, whether it is a guest,
 * its country, whether it was registered by this login, and how it signed in (the passport login
 * type as text).
 */
data class LoginCallbackParams(
    val uid: String?,
    val token: String?,
    val isGuest: Boolean,
    val country: String?,
    val isNewRegister: Boolean = false,
    val loginMethod: String = ""
)
