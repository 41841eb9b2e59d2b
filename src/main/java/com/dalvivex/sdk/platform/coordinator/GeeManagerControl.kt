package com.dalvivex.sdk.platform.coordinator

/**
 * A screen that runs the Geetest captcha: it is told when the captcha succeeded or failed.
 */
interface GeeManagerControl {
    fun onGeeSuccess(result: String?)

    fun onGeeFailed()
}
