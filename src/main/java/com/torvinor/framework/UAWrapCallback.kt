/*
 * Passes the user agreement module's outcome to the game's invoke callback: accepting, or nothing
 * to show (the reason as message), lets the game go on with code 0; refusing is code -1. That the
 * screen opened is only logged, since the game waits for the user's choice.
 */
package com.torvinor.framework

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IUAModule
import com.torvinor.framework.utils.ComboLog

class UAWrapCallback(
    private val callback: IInvokeCallback,
    private val invokeName: String
) : IUAModule.IUACallback {

    override fun onShown() {
        ComboLog.i("$invokeName: user agreement shown")
    }

    override fun onSkip(reason: String) {
        callback.callbackSuccess(reason)
    }

    override fun onAccept() {
        callback.callbackSuccess("accept")
    }

    override fun onRefuse() {
        callback.callback(-1, "refuse", "")
    }
}
