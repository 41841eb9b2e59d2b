/*
 * Ignores the BillingClient it receives and returns the Observable supplied at construction, so a
 * prepared billing Observable can be chained after a connection step.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.android.billingclient.api.BillingClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome

import rx.Observable

// 连接完成后直接返回 Google Play 结算流程
class FallbackGpbProvider(
    private val gpb: Observable<PayFlowOutcome>
) : (BillingClient) -> Observable<out PayFlowOutcome> {
    override fun invoke(client: BillingClient): Observable<out PayFlowOutcome> {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0,
                    this,
                    client
                ) as Observable<out PayFlowOutcome>
            }
        }
        // The same Observable instance is returned on every call. If it is cold, each subscriber
        // starts its own run.
        return gpb
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
