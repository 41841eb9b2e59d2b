package com.torvinor.support.base

/**
 * The SDK environment that the game set, as the text of its number ("" until it is set).
 */
object H {
    @Volatile
    private var sdkEnv = ""

    val env: String
        get() = sdkEnv

    fun setEnv(env: String) {
        sdkEnv = env
    }
}
