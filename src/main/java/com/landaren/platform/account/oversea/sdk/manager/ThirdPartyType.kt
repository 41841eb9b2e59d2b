package com.landaren.platform.account.oversea.sdk.manager

/**
 * A third party that an account can sign in with or bind; typeCode is its login type.
 */
enum class ThirdPartyType(val typeCode: LoginType) {
    GOOGLE(LoginType.GOOGLE),
    FACEBOOK(LoginType.FACEBOOK),
    TWITTER(LoginType.TWITTER),
}
