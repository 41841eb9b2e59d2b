/*
 * Flow step that receives the (store country, product details, listAppPayPlat reply) triple and
 * stores the reply in the shared PayFlowState. It then hands control to
 * GooglePayClient.dispatchOnPayPlats, whose Observable becomes this step's result.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState

import rx.Observable

// 保存 listAppPayPlat 结果，并按返回的支付渠道分发
class DispatchOnPayPlatsStep(
    private val state: PayFlowState,
    private val client: GooglePayClient,
    private val activity: Activity,
    private val model: PayModel,
    private val agent: GoogleIABAgent,
    private val flow: GooglePlayBillingFlow
) : (Triple<String, ProductDetailCompat, ListAppPayPlatReply>) -> Observable<out PayFlowOutcome> {
    override fun invoke(triple: Triple<String, ProductDetailCompat, ListAppPayPlatReply>): Observable<out PayFlowOutcome> {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0,
                    this,
                    triple
                ) as Observable<out PayFlowOutcome>
            }
        }
        // The triple's order must match what ListAppPayPlatTripleMapper builds: country, details,
        // then reply.
        val (storeCountry, details, listAppReply) = triple
        // The reply is written to state before the dispatch call, which receives both that same
        // state object and the reply.
        state.listAppPayPlatReply = listAppReply
        // The returned Observable is passed through as is, so any error it emits reaches the
        // subscriber unchanged.
        return client.dispatchOnPayPlats(activity, model, agent, state, flow, listAppReply)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
