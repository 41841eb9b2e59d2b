/*
 * Reports each Invocation to SDKInternalTracer with its path's index, path() and params, then runs
 * process on that same invokePath, so the trace is recorded before any processing.
 */
package com.torvinor.framework

import com.landaren.combo.SDKInternalTracer
import com.landaren.combo.base.Invocation
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object InvocationProcessor : (Invocation) -> Unit {
    @JvmField
    var m__m: RuntimeDirector?=null
    override fun invoke(its: Invocation) {
        if(m__m != null && m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, its)
            return
        }
        its.apply {
            this.invokePath.apply {
                SDKInternalTracer.reportInvoke(
                    this.index,
                    this.path(),
                    this.params
                )
            }
        }.process(its.invokePath)
    }
}
