/*
 * Runs the Google Play billing purchase for one order as an RxJava Observable. Subscribing to
 * execute listens on the agent's launch-result subject, reports the start and opens the billing
 * UI. A successful purchase is matched to the order by product id, merged into the stored order
 * and emitted. Failures are reported, may trigger an order retry, and are then passed on.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.begin

import android.app.Activity
import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry.OrderRetry
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

/**
 * 发起 Billing 支付
 */
class GoogleBillingLaunch(private val dataReportClient: BusinessDataReportClient) {
    fun execute(
        activity: Activity,
        agent: GoogleIABAgent,
        skuDetails: ProductDetailCompat,
        googleOrder: GoogleOrder
    ): Observable<Purchase> {
        // Creates a cold Observable, so billing only launches when subscribed, and once for each
        // subscription.
        return Observable.create<Purchase> { subscriber ->
            agent.launchBillingFlow.createSubject()
                .observeOn(Schedulers.io())
                .subscribe(billingSubscriber(this, googleOrder, subscriber))
            // The listener is subscribed before launchGoogleIAB, so it is in place when the launch
            // result comes back. observeOn moves its handling, including the database write in
            // update, onto the io scheduler.
            dataReportClient.reportStarting("LaunchBilling")
            agent.launchGoogleIAB(activity, skuDetails)
        }
    }

    private fun onBillingSuccess(
        purchaseList: List<Purchase>,
        googleOrder: GoogleOrder,
        purchaseSubscriber: Subscriber<in Purchase>
    ) {
        for (purchase in purchaseList) {
            // Only the first product of each purchase is compared. For example, with purchases
            // ["gem_10"] and ["gem_50"] and order productId "gem_50", the second is emitted. An
            // empty list reaches the error below.
            if (!purchase.products.isEmpty() && TextUtils.equals(purchase.products[0], googleOrder.productId)) {
                dataReportClient.reportSuccess("LaunchBilling", "Launching billing succeed", purchase.originalJson)
                dataReportClient.setData("txid" to purchase.orderId.orEmpty())
                update(googleOrder, purchase)
                // Emits without onCompleted, so the stream stays open after the purchase.
                purchaseSubscriber.onNext(purchase)
                return
            }
        }
        val e = OSException("not find purchase with same productId")
        dataReportClient.reportFailure("LaunchBilling", e, "Launching billing failed | ")
        purchaseSubscriber.onError(e)
    }

    private fun onBillingFailed(
        throwable: Throwable,
        googleOrder: GoogleOrder,
        subscriber: Subscriber<in Purchase>
    ) {
        dataReportClient.reportFailure("LaunchBilling", throwable, "Launching billing failed | ")
        // The retry runs only for error code 7 on orders of productType "1". The error is still
        // forwarded afterwards.
        if (throwable is OSException && throwable.code == 7) {
            if (googleOrder.productType == "1") {
                OrderRetry.INSTANCE.retry()
            }
        }
        subscriber.onError(throwable)
    }

    private fun update(googleOrder: GoogleOrder?, purchase: Purchase) {
        val googleOrderNew: GoogleOrder = GoogleOrderUtils.input(purchase)
        val dao: GoogleOrderDao = GoogleOrderDaoImpl()
        if (googleOrder != null) {
            // Copies data from the purchase-derived order into the existing one. The order is
            // saved only if it then has a Google order number.
            GoogleOrderUtils.acquireGoogleApart(googleOrder, googleOrderNew)
            if (!googleOrder.googleOrderNo.isNullOrEmpty()) {
                dao.replaceOrder(googleOrder)
            }
        }
    }
}
