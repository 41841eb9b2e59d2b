/*
 * Forwards log messages at five levels to LogUtils under a fixed tag. The d level passes tag and
 * message as separate arguments, while e, i, v and w pass one string with the tag prefixed
 * directly to the message.
 */
package com.landaren.combo.log

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ComboLogger(@JvmField val tag: String) : ILogger {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun d(message: String) {
        // Each method copies m__m to a local once, so the null check and both calls use the same
        // instance. When it is set and reports this method's index as redirected (0 here, a
        // different fixed index per level), invocationDispatch takes the call and LogUtils is
        // skipped.
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(0)) {
            redirector.invocationDispatch(0, this, message)
            return
        }
        com.landaRen.support.utils.LogUtils.d(tag, message)
    }

    override fun e(message: String) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(1)) {
            redirector.invocationDispatch(1, this, message)
            return
        }
        com.landaRen.support.utils.LogUtils.e(tag + message)
    }

    override fun i(message: String) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(4)) {
            redirector.invocationDispatch(4, this, message)
            return
        }
        com.landaRen.support.utils.LogUtils.i(tag + message)
    }

    override fun v(message: String) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(3)) {
            redirector.invocationDispatch(3, this, message)
            return
        }
        com.landaRen.support.utils.LogUtils.v(tag + message)
    }

    override fun w(message: String) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(2)) {
            redirector.invocationDispatch(2, this, message)
            return
        }
        com.landaRen.support.utils.LogUtils.w(tag + message)
    }
}
