/*
 * Runs as a no-argument function object that asks the GoogleOrderRetry singleton to retry, unless
 * a RuntimeDirector stored in m__m takes over call index 0.
 */
package com.torvinor.forMDKOS.lifecycle.implementation

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderRetry

object GoogleChannelAppLifecycleOnAppForwardAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        // The field is read once into a local so the null check and the dispatch use the same
        // director.
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }

        invokeInternal()
    }

    private fun invokeInternal() {
        GoogleOrderRetry.INSTANCE.retry()
    }

}
