/*
 * Shows the login-success tips when the login coordinator raises its UI event, and does nothing on
 * close, unless a hotfix redirector set on the companion takes over either call.
 */
package com.dalvivex.sdk.platform

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.coordinator.LoginSuccessUIEvent
import com.dalvivex.sdk.platform.module.other.LoginSuccessTipsManager

/**
 *注册关于登录账号登录成功的UI事件
 */
class RegisterLoginSuccessUIEvent : LoginSuccessUIEvent() {

    override fun show() {
        val redirector = m__m
        // When the redirector claims slot 0, the call goes to it and the local body is skipped.
        if (redirector != null && redirector.isRedirect(0)) {
            redirector.invocationDispatch(0, this, ArrayHelper.EMPTY)
            return
        }
        // Any failure from the tips manager is caught, logged and recorded with its message and
        // stack trace, so show never throws.
        try {
            LoginSuccessTipsManager.getInstance().show()
        } catch (th: Throwable) {
            LogUtils.e("showLoginSuccessTips error", th)
            H5LogProxy.recordEvent(
                hashMapOf(
                    "module" to "login",
                    "function" to "showLoginSuccessTips",
                    "msg" to "${th.message} ${th.stackTraceToString()}"
                )
            )
        }
    }

    override fun close() {
        val redirector = m__m
        // Slot 1 is close; without a redirect it has no effect.
        if (redirector != null && redirector.isRedirect(1)) {
            redirector.invocationDispatch(1, this, ArrayHelper.EMPTY)
            return
        }
    }

    companion object {
        // Hotfix redirect hook, assigned by the patch runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
