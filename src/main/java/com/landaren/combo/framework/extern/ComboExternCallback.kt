/*
 * Adapts the external callback interface by forwarding each call unchanged to an internal
 * DefaultInvokeCallback, so external results pass through the same interceptor chain.
 */
package com.landaren.combo.framework.extern

import com.landaren.combo.extern.api.IComboExternCallBack
import com.landaren.combo.framework.DefaultInvokeCallback

/**
 * 提供默认实现直接转发到[realCallback]
 */
class ComboExternCallback(index: Int, invokeName: String) : IComboExternCallBack {

    /**
     * The empty dispatch name is fixed for every result reported through this adapter.
     */
    val realCallback: DefaultInvokeCallback = DefaultInvokeCallback(index, invokeName, "")

    override fun callback(returnCode: Int, returnMessage: String, data: Any?) {
        realCallback.callback(returnCode, returnMessage, data)
    }

    override fun callbackSuccess(message: String, data: Any?) {
        realCallback.callbackSuccess(message, data)
    }
}
