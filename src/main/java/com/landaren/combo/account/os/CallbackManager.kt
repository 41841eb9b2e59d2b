package com.landaren.combo.account.os

import com.landaren.combo.interf.IAccountModule

/**
 * Holds the game's pay callback while a payment runs, for ProxyPayCallback.
 */
object CallbackManager {
    var payCallback: IAccountModule.IPayCallback? = null
        private set

    fun setPayCallback(callback: IAccountModule.IPayCallback?) {
        payCallback = callback
    }
}
