package com.landaren.platform.account.oversea.sdk.internal.report

import com.landaren.platform.account.oversea.sdk.manager.LoginType

/**
 * The type code that the other-login events give each way of signing in.
 */
internal object OtherLoginInEvent {
    const val TYPE_UNKNOWN = 0
    const val TYPE_GOOGLE = 1
    const val TYPE_FACEBOOK = 2
    const val TYPE_TWITTER = 3
    const val TYPE_AUTH_TICKET = 4

    fun fromLoginType(loginType: LoginType): Int = when (loginType) {
        LoginType.GOOGLE -> TYPE_GOOGLE
        LoginType.FACEBOOK -> TYPE_FACEBOOK
        LoginType.TWITTER -> TYPE_TWITTER
        is LoginType.AUTHTICKET -> TYPE_AUTH_TICKET
        else -> TYPE_UNKNOWN
    }
}
