package com.landaren.platform.account.oversea.sdk.debug

/**
 * Test switches of sign-in: with a provider whose flag is set, sign-in asks the server to skip the
 * captcha (x-rpc-auto_test).
 */
object SignInDebugHelper {

    interface CloseCaptchaFlagProvider {
        val closeCaptchaFlag: Boolean
    }

    var closeCaptchaFlagProvider: CloseCaptchaFlagProvider? = null
}
