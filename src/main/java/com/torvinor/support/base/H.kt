package com.torvinor.support.base

/**
 * The environment the game set, as the support code reads it: its number as text, and whether
 * it is the development one.
 */
object H {
    var env: String = ""
        private set

    val isDev: Boolean
        get() = env == "0"

    fun setEnv(env: String) {
        this.env = env
    }

    /**
     * The SDK's common request headers with the given ones added.
     */
    fun getHeader(extra: Map<String, String>): Map<String, String> =
        com.landaren.combo.common.ComboNetClient.getHttpHeader() + extra
}
