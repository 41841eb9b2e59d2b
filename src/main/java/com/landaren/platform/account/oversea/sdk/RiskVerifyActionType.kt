package com.landaren.platform.account.oversea.sdk

/**
 * The sign-in that a risk check belongs to; rawType is the number sent with the check and in
 * reports.
 */
enum class RiskVerifyActionType(val rawType: Int) {
    TYPE_UNKNOWN(0),
    TYPE_PWD_ACCOUNT(1),
    TYPE_GOOGLE(2),
    TYPE_FB(3),
    TYPE_TWITTER(4),
    TYPE_AUTH_TICKET(5);

    /** The sign-in's name in the risk check page's tracking info, e.g. "pwd_account". */
    fun toUisubActionType(): String = name.removePrefix("TYPE_").lowercase()
}

/**
 * The login type numbers of the combo reports.
 */
enum class ComboLoginType(val rawType: Int) {
    TYPE_UNSPECIFIC(0),
    TYPE_ACCOUNT(1),
    TYPE_GOOGLE(2),
    TYPE_FACEBOOK(3),
    TYPE_TWITTER(4),
}
