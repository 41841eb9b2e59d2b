package com.torvinor.framework

/**
 * Receives each named result that the SDK sends to the game.
 */
fun interface ComboCallback {
    fun onResult(funcName: String, result: String)
}
