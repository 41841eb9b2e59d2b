/*
 * Receives a rebuilt BillingClient and passes it to an Rx subscriber as a single value followed by
 * completion. It logs the connection state and reports the rebuild success before emitting.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.android.billingclient.api.BillingClient
import com.torvinor.framework.utils.ComboLog
import kotlin.jvm.functions.Function1
import rx.Subscriber

/**
 * 重建 STANDARD_GPB 的回调。
 */
class RebuildBillingClientCallback(
    private val subscriber: Subscriber<in BillingClient>,
    private val client: GooglePayClient
) : Function1<BillingClient, Unit> {
    override fun invoke(rebuiltClient: BillingClient) {
        // If the subscriber has already unsubscribed, the rebuilt client is dropped and nothing is
        // logged, reported or emitted.
        if (!subscriber.isUnsubscribed) {
            ComboLog.d(
                "[ExternalPayFlow] BillingClient REBUILD OK → STANDARD_GPB ready " +
                        "(state=${rebuiltClient.connectionState})"
            )
            client.dataReportClient.reportSuccess(
                "BillingClientRebuild",
                "BillingClient rebuilt to standard GPB"
            )
            // onNext has to come before onCompleted, because a subscriber accepts no items after
            // completion.
            subscriber.onNext(rebuiltClient)
            subscriber.onCompleted()
        }
    }
}
