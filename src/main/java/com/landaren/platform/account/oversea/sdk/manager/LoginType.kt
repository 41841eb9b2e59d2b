package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType

/**
 * How an account signed in: by password (a user name or an email), by an auth ticket (from the
 * HoYoLAB app, or the one a sign-up gives), or by a third party. The name is what is stored with
 * the account and what the third-party sign-in sends as thirdparty_type.
 */
sealed class LoginType(val name: String) {

    sealed class PASSWORD(name: String) : LoginType(name) {
        object USERNAME : PASSWORD("PASSWORD_USERNAME")
        object EMAIL : PASSWORD("PASSWORD_EMAIL")
    }

    sealed class AUTHTICKET(name: String) : LoginType(name) {
        object HOYOLAB : AUTHTICKET("AUTHTICKET_HOYOLAB")
        object LOGIN_AFTER_REGISTER : AUTHTICKET("AUTHTICKET_LOGIN_AFTER_REGISTER")
    }

    object GOOGLE : LoginType("GOOGLE")
    object FACEBOOK : LoginType("FACEBOOK")
    object TWITTER : LoginType("TWITTER")
    object UNKNOWN : LoginType("UNKNOWN")

    fun isThirdParty(): Boolean = this == GOOGLE || this == FACEBOOK || this == TWITTER

    override fun toString(): String = name

    companion object {
        val entries: List<LoginType> by lazy {
            listOf(
                PASSWORD.USERNAME, PASSWORD.EMAIL, AUTHTICKET.HOYOLAB, AUTHTICKET.LOGIN_AFTER_REGISTER,
                GOOGLE, FACEBOOK, TWITTER, UNKNOWN
            )
        }

        /**
         * A stored name read back; null or an unknown name gives UNKNOWN.
         */
        fun fromName(name: String?): LoginType = entries.firstOrNull { it.name == name } ?: UNKNOWN
    }
}

/**
 * The verify action type that the risk check and the reactivate report use for a login type.
 */
fun LoginType.toRiskVerifyActionType(): RiskVerifyActionType = when (this) {
    is LoginType.PASSWORD -> RiskVerifyActionType.TYPE_PWD_ACCOUNT
    is LoginType.AUTHTICKET -> RiskVerifyActionType.TYPE_AUTH_TICKET
    LoginType.GOOGLE -> RiskVerifyActionType.TYPE_GOOGLE
    LoginType.FACEBOOK -> RiskVerifyActionType.TYPE_FB
    LoginType.TWITTER -> RiskVerifyActionType.TYPE_TWITTER
    LoginType.UNKNOWN -> RiskVerifyActionType.TYPE_UNKNOWN
}
