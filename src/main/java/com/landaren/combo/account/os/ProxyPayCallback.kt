/*
 * Adapts the platform PayCallback into calls on whatever pay callback CallbackManager currently
 * holds, forwarding success, failure, cancel and unknown outcomes. Each method first checks m__m
 * with its own index (0 to 3) and, when redirected, dispatches with its single string argument and
 * returns without forwarding anything.
 */
package com.landaren.combo.account.os

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.callback.PayCallback
import java.util.LinkedHashMap

class ProxyPayCallback : PayCallback {
    companion object {
        // Hotfix hook: when set, calls are redirected to patched code by method index
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onSuccess(orderId: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, orderId)
            return
        }

        // If CallbackManager.payCallback is null the outcome is silently dropped; success always
        // passes a fixed message and a new empty map.
        CallbackManager.payCallback?.onSuccess("Pay successfully", orderId, LinkedHashMap())
    }

    override fun onFailed(desc: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, desc)
            return
        }

        // The failure description becomes the message of a new RuntimeException, paired with the
        // fixed code -999.
        CallbackManager.payCallback?.onFailure(-999, RuntimeException(desc))
    }

    override fun onCancel(desc: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, desc)
            return
        }

        CallbackManager.payCallback?.onCancel(desc)
    }

    override fun onUnknown(desc: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, desc)
            return
        }

        CallbackManager.payCallback?.onUnknown(desc)
    }
}
