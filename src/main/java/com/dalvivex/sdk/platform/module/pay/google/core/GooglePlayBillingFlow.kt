/*
 * Runs one Google Play purchase as a chain of Rx stages. A server order is created once product
 * details arrive, the billing UI is launched on the main thread, the matching purchase is merged
 * into the local order store, and the order is finished on an IO thread. PayFlowState carries the
 * product details and the created order between stages. execute therefore writes state.googleOrder
 * before launchBillingFlow and finishOrder read it. Agent callbacks are bridged into Observables,
 * and the chain ends by emitting the finished order number.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.landaRen.support.http.APIException
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.cloudgame.CloudGamePayClient
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderFinish
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderRetry
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Google Play 结算流程。
 *
 * 将下单、launchBillingFlow、购买回调、完成订单、本地落库与清理拆成独立阶段。
 */
class GooglePlayBillingFlow(val host: GooglePayClient) {

    /**
     * Emits the order number once finishing succeeds; an error in any stage ends the chain with
     * that error.
     */
    fun execute(
        activity: Activity,
        payModel: PayModel,
        payAgent: GoogleIABAgent,
        state: PayFlowState,
    ): Observable<String> {
        // Each flatMap waits for the previous stage, so the server order is requested only after
        // skuDetailsObservable emits.
        return state.skuDetailsObservable
            .flatMap { productDetailCompat ->
                // 服务端下单
                host.createOrder(payModel, host.getOrderParams(payModel), 2)
                    .map { it.googleOrder }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { googleOrder ->
                // 设置订单并启动支付流程

                state.googleOrder = googleOrder
                // Product details come from state rather than from the upstream value. If they are
                // null, the chain fails with an OSException before any billing UI is shown.
                val skuDetails = state.skuDetails
                    ?: return@flatMap Observable.error(OSException("skuDetails is null"))
                launchBillingFlow(activity, payAgent, skuDetails, state.googleOrder)
            }
            .observeOn(Schedulers.io())
            .flatMap { purchase ->
                // 完成订单
                finishOrder(payAgent, state.googleOrder)
            }
    }

    private fun launchBillingFlow(
        activity: Activity,
        agent: GoogleIABAgent,
        productDetailCompat: ProductDetailCompat,
        googleOrder: GoogleOrder,
    ): Observable<Purchase> {
        // The agent's subject is subscribed before launchGoogleIAB is called, so the purchase
        // result is observed from the moment billing starts.
        return Observable.create<Purchase> { subscriber ->
            agent.launchBillingFlow.createSubject()
                .observeOn(Schedulers.io())
                .subscribe(
                    object : NoContextSubscriber<List<Purchase>>() {
                        override fun call(purchases: List<Purchase>) {
                            onBillingSuccess(purchases, googleOrder, subscriber)
                        }

                        override fun handleOnError(throwable: Throwable) {
                            host.reportClient.reportFailure(
                                "LaunchBilling",
                                throwable,
                                "Launching billing failed | "
                            )
                            // An OSException with code 7 on an order whose productType is "1"
                            // triggers GoogleOrderRetry. For a cloud game host, the role id and
                            // region are stored through setPendingContext before the retry. The
                            // subscriber still receives the error afterwards.
                            if (throwable is OSException && throwable.code == 7 && googleOrder.productType == "1") {
                                if (host is CloudGamePayClient) {
                                    CloudGamePayClient.setPendingContext(
                                        (host as CloudGamePayClient).cloudRoleId,
                                        (host as CloudGamePayClient).cloudRegion
                                    )
                                }
                                GoogleOrderRetry.INSTANCE.retry()
                            }
                            subscriber.onError(throwable)
                        }
                    }
                )
            host.reportClient.reportStarting(
                "LaunchBilling",
                "Launching Google billing for productId=${host.productId}"
            )
            agent.launchGoogleIAB(activity, productDetailCompat)
        }
    }

    /**
     * Only the first purchase whose first product id equals the order's productId is used, and the
     * early return ignores any later match. Example: purchases [A, B] for an order of product B
     * skip A, then record and emit B.
     */
    private fun onBillingSuccess(
        purchaseList: List<Purchase>,
        googleOrder: GoogleOrder,
        purchaseSubscriber: Subscriber<in Purchase>,
    ) {
        for (purchase in purchaseList) {
            if (purchase.products.isNotEmpty() && TextUtils.equals(purchase.products[0], googleOrder.productId)) {
                host.reportClient.reportSuccess(
                    "LaunchBilling",
                    "Launching billing succeed",
                    purchase.originalJson
                )
                // A null orderId is reported as an empty string.
                host.reportClient.setData("txid" to (purchase.orderId ?: ""))

                updateWithPurchase(googleOrder, purchase)
                purchaseSubscriber.onNext(purchase)
                return
            }
        }

        // This is reached when the list is empty or no purchase matches, so the stage fails
        // instead of emitting nothing.
        val exception = OSException("not find purchase with same productId")
        host.reportClient.reportFailure("LaunchBilling", exception, "Launching billing failed | ")
        purchaseSubscriber.onError(exception)
    }

    private fun finishOrder(agent: GoogleIABAgent, googleOrder: GoogleOrder): Observable<String> {
        return Observable.create<String> { subscriber ->
            GoogleOrderFinish(
                host.reportClient,
                Scene.Pay,
                isCloudExtShop = host.isCloudExtShop,
                productId = host.productId
            )
                .selectFinish(agent, googleOrder, false)
                .observeOn(Schedulers.io())
                .subscribe(
                    object : NoContextSubscriber<Boolean>() {
                        override fun handleOnError(e: Throwable?) {
                            // For an APIException flagged isSpecificRisk, the local order row is
                            // removed before the error is passed on. Any other error leaves the
                            // row for later handling.
                            if (e is APIException && e.isSpecificRisk) {
                                clearOrder(googleOrder)
                            }
                            subscriber.onError(e)
                        }

                        override fun call(result: Boolean) {
                            // A true result clears the local record and emits orderNo. A false
                            // result becomes an OSException, so the stored row stays.
                            if (result) {
                                clearOrder(googleOrder)
                                subscriber.onNext(googleOrder.orderNo)
                            } else {
                                subscriber.onError(OSException(OSTools.getString("finish order fail")))
                            }
                        }
                    }
                )
        }
    }

    /**
     * Copies purchase data into the order through acquireGoogleApart. The order is saved with
     * replaceOrder only if googleOrderNo is non-empty after that merge. A null order writes
     * nothing.
     */
    private fun updateWithPurchase(
        googleOrder: GoogleOrder?,
        purchase: Purchase,
    ) {
        val googleOrderInput = GoogleOrderUtils.input(purchase)
        val googleOrderDao: GoogleOrderDao = GoogleOrderDaoImpl()
        if (googleOrder != null) {
            GoogleOrderUtils.acquireGoogleApart(googleOrder, googleOrderInput)
            if (!googleOrder.googleOrderNo.isNullOrEmpty()) {
                googleOrderDao.replaceOrder(googleOrder)
            }
        }
    }

    /**
     * Local records are deleted by productId rather than by order number; a null order is a no-op.
     */
    private fun clearOrder(googleOrder: GoogleOrder?) {
        val googleOrderDao: GoogleOrderDao = GoogleOrderDaoImpl()
        if (googleOrder != null) {
            googleOrderDao.deleteOrderByProductId(googleOrder.productId)
        }
    }
}
