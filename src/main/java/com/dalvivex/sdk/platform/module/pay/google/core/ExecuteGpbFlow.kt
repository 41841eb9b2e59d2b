/*
 * Bridges a connected BillingClient into the Google Play Billing flow. The client argument is not
 * passed on. Instead GooglePlayBillingFlow.execute is called with the activity, pay model, agent
 * and shared state captured at construction, and its Observable of String is returned.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState

import rx.Observable

// 连接完成后执行 Google Play 结算流程
class ExecuteGpbFlow(
    private val gpbFlow: GooglePlayBillingFlow,
    private val activity: Activity,
    private val payModel: PayModel,
    private val payAgent: GoogleIABAgent,
    private val state: PayFlowState
) : (BillingClient) -> Observable<out String> {
    override fun invoke(client: BillingClient): Observable<out String> {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0,
                    this,
                    client
                ) as Observable<out String>
            }
        }
        // execute is called at invoke time, not at construction, so the flow starts only after a
        // BillingClient has been delivered.
        return gpbFlow.execute(
            activity,
            payModel,
            payAgent,
            state
        )
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
