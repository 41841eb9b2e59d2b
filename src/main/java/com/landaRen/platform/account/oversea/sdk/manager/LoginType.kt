package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType

/**
 * How an account signed in. The name is what is stored with the account and what the third-party
 * sign-in sends as thirdparty_type.
 */
enum class LoginType {
    PASSWORD,
    AUTHTICKET,
    GOOGLE,
    FACEBOOK,
    TWITTER,
    UNKNOWN;

    fun isThirdParty(): Boolean = this == GOOGLE || this == FACEBOOK || this == TWITTER

    companion object {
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
    LoginType.PASSWORD -> RiskVerifyActionType.TYPE_PWD_ACCOUNT
    LoginType.AUTHTICKET -> RiskVerifyActionType.TYPE_AUTH_TICKET
    LoginType.GOOGLE -> RiskVerifyActionType.TYPE_GOOGLE
    LoginType.FACEBOOK -> RiskVerifyActionType.TYPE_FB
    LoginType.TWITTER -> RiskVerifyActionType.TYPE_TWITTER
    LoginType.UNKNOWN -> RiskVerifyActionType.TYPE_UNKNOWN
}
