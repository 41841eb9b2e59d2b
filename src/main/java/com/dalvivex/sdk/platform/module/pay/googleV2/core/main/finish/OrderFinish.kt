/*
 * Finishes a Google purchase in three chained reactive steps: receipt verification, an optional
 * first-payment step, then a billing acknowledgement. A false result from verification sends the
 * order to OrderFirstPayment, while a true result skips it. Any true result that reaches the
 * second stage leads to GoogleBillingAck, and a false is emitted unchanged as the final result. An
 * error from any step skips the later steps, because flatMap forwards it downstream. The class
 * passes itself as the risk flow to every step and shares one CompositeSubscription with the ack
 * step, which destroy clears.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish

import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IFirstPaymentComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IVerifyReceiptComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractRiskFlow
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl.GoogleBillingAck
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl.OrderFirstPayment
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl.OrderVerify

import rx.Observable
import rx.subscriptions.CompositeSubscription

class OrderFinish constructor(
    private val dataReportClient: BusinessDataReportClient,
    private val sceneContext: Scene,
    private val externalVerifyReceipt: IVerifyReceiptComponent,
    private val externalFirstPayment: IFirstPaymentComponent,
    private val isCloudExtShop: Boolean = false,
    private val productId: String? = null
) : AbstractRiskFlow() {

    /**
     * Handed to every GoogleBillingAck built here and cleared in destroy, so its subscriptions
     * live no longer than this OrderFinish.
     */
    private val compositeSubscription = CompositeSubscription()

    fun selectFinish(
        agent: GoogleIABAgent,
        order: GoogleOrder,
        silent: Boolean
    ): Observable<Boolean> {
        return this.serialFinish(agent, order, silent)
    }

    private fun serialFinish(
        mAgent: GoogleIABAgent,
        googleOrder: GoogleOrder,
        isSilent: Boolean
    ): Observable<Boolean> {
        // Each call builds a fresh OrderVerify, so that class's per-call state (subscriber, order,
        // silent flag) is not shared between finishes.
        return OrderVerify(
            externalVerifyReceipt,
            dataReportClient,
            sceneContext,
            this,
            isCloudExtShop = isCloudExtShop,
            productId = productId
        )
            .execute(googleOrder, isSilent)
            .let {
                // OrderVerify emits false only when the order lacks the data to verify; that case
                // falls back to the first-payment step.
                it.flatMap { onSuccess ->
                    if (!onSuccess) {
                        return@flatMap OrderFirstPayment(
                            externalFirstPayment,
                            dataReportClient,
                            sceneContext,
                            this
                        )
                            .execute(googleOrder, mAgent)
                    }

                    return@flatMap Observable.just(onSuccess)
                }
            }
            .let {
                // Only true is acknowledged with Google billing; for example, a false from first
                // payment ends the chain as false.
                it.flatMap { onSuccess ->
                    if (onSuccess) {
                        return@flatMap GoogleBillingAck(
                            dataReportClient, sceneContext, compositeSubscription, this
                        ).execute(mAgent, googleOrder)
                    }

                    return@flatMap Observable.just(onSuccess)
                }
            }
    }

    /**
     * Clears rather than unsubscribes the composite, so later acknowledgements can still add to
     * it.
     */
    fun destroy() {
        compositeSubscription.clear()
    }
}
