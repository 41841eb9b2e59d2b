/*
 * Once a BillingClient is available, ignores it and returns an Observable that fails with the
 * Throwable captured at construction, so an earlier error surfaces after the connection step.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.android.billingclient.api.BillingClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome

import rx.Observable

// 连接完成后原样抛出之前的错误
class ErrorObservableProvider(
    private val t: Throwable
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
        // The same Throwable instance is emitted without wrapping, so downstream handlers see its
        // original type and message.
        return Observable.error<PayFlowOutcome>(t)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
