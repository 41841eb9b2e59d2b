package com.landaren.combo.interf

/**
 * The result of a UI element's action, as the game-drawn UI reports it back.
 */
interface INormalCallback {
    fun onSuccess(message: String)

    fun onFailed(code: Int, e: Exception)
}
