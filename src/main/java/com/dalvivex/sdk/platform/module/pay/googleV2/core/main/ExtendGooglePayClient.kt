/*
 * Runs a one-time Google Play purchase as one RxJava chain. It looks up the details for productId,
 * copies price and text from the matching entry, and launches the billing flow through AsyncPay.
 * It then takes the latest purchase from an OK result and deletes the stored order for that
 * product. Finally it passes the order to OrderFinish and delivers the resulting string to the
 * adapter's subscriber on the main thread. Stages switch between the main and io threads, and they
 * share the googleOrder holder, which is written after billing and read when finishing.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main

import android.app.Activity
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.googleV2.AbstractExtendPayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.OrderFinish
import kotlin.jvm.internal.Ref
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @Description pay on google play
 */
internal class ExtendGooglePayClient(builder: AbstractExtendPayClient.Builder) :
    AbstractExtendPayClient(builder) {
    /**
     * Built in init with this client; startPayFlow takes the final pay-result subscriber from it.
     */
    var adapter: ExtendGooglePayClientAdapter

    companion object {
        /**
         * Static hook: when set and isRedirect(n) is true for a method's index n, that method
         * hands its arguments to invocationDispatch and skips its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        adapter = ExtendGooglePayClientAdapter(this)
        // Passed with productId to GoogleQueryProductDetail in querySkuDetail.
        productType = "1"
    }

    override val trackPayType: Int
        get() {
            val m__m = m__m
            // Returns 2 unless index 1 is redirected.
            return if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, *ArrayHelper.EMPTY) as Int
            } else 2
        }

    override fun startPayFlow(activity: Activity, payModel: PayModel) {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, activity, payModel)
            return
        }
        val payAgent = GoogleIABAgent.INSTANCE
        // Ref holders let separate lambdas reassign shared values. googleOrder starts as an empty
        // GoogleOrder, so finishOrder gets an object even when no purchase succeeded.
        val googleOrder = Ref.ObjectRef<GoogleOrder>()
        googleOrder.element = GoogleOrder()
        val payList = Ref.ObjectRef<MutableList<Purchase.PurchasesResult>>()
        val subscriber = adapter.getPayResultSubscriber(activity)
        // Stages run in order: product lookup, billing flow, purchase selection on the main
        // thread, order finishing on io, and result delivery on the main thread.
        querySkuDetail(payAgent)
            .flatMap<Purchase.PurchasesResult> { payProductInfo ->
                val second: Int = SecurityHelpCenter.getRandomHistoryOrder()
                    .getOrDefault(productId, 0)
                // second is the count stored for productId in the getRandomHistoryOrder map, or 0
                // when the key is absent. It goes to the listener together with both
                // synchronizers.
                val purchasesResultSynchronizer = PurchasesResultSynchronizer(GoogleOrderDaoImpl(), this@ExtendGooglePayClient)
                val sceneResultSynchronizer = SceneResultSynchronizer(this@ExtendGooglePayClient)
                val asyncListener = JoinBillingListener(purchasesResultSynchronizer, second, sceneResultSynchronizer)
                // Nothing is emitted here until buyProductAsync pushes billing results into this
                // emitter.
                Observable.create<Purchase.PurchasesResult> {
                    val asyncPay =
                        AsyncPay(activity, payModel, payProductInfo.type, asyncListener)
                    asyncPay.buyProductAsync(asyncListener, it)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap<Purchase?> { purchases ->
                payList.element = arrayListOf(purchases)
                // The list always holds the single billing result just received.
                for (result in payList.element) {
                    val purchasesList = result.purchasesList
                    // Only an OK response with a non-null list counts. For example, OK with [p1,
                    // p2] sets googleOrder from latestPurchaseFromList and emits p2 (lastOrNull).
                    // An OK result with an empty list emits null.
                    if (result.responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                        googleOrder.element = GoogleOrderUtils.latestPurchaseFromList(
                            purchasesList
                        )
                        // Removes any stored order with the same productId before finishing
                        // starts.
                        update(googleOrder.element)
                        return@flatMap Observable.just(purchasesList.lastOrNull())
                    }
                }
                // A null emission does not stop the chain: finishOrder still runs, with the empty
                // default GoogleOrder.
                Observable.just<Purchase?>(null)
            }
            .observeOn(Schedulers.io())
            .flatMap<String> { _: Purchase? ->
                finishOrder(payAgent, googleOrder.element)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /**
     * Emits the product detail whose key equals productId, or an error; the work starts only when
     * the Observable is subscribed.
     */
    private fun querySkuDetail(agent: GoogleIABAgent): Observable<ProductDetailCompat> {
        val m__m = m__m
        return if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, agent) as Observable<ProductDetailCompat>
        } else Observable.create<ProductDetailCompat> { subscriber ->
            val m__m = ExtendGooglePayClient.m__m
            // Index 10 is checked again inside create, with a null target and the client passed as
            // an argument.
            if (m__m != null && m__m.isRedirect(10)) {
                m__m.invocationDispatch(10, null, this@ExtendGooglePayClient, agent, subscriber)
                return@create
            }
            val skuBill =
                GoogleQueryProductDetail(productId, productType)
            // The detail subscriber is attached before queryProductDetails is called, so it is in
            // place when the agent reports results.
            skuBill.skuWithSkuDetails.subscribe(getSkuDetailSubscriber(subscriber))
            dataReportClient.reportStarting("PayQuerySkuDetails")
            agent.queryProductDetails(skuBill)
        }
    }

    private fun getSkuDetailSubscriber(subscriber: Subscriber<in ProductDetailCompat>): NoContextSubscriber<Map<String, ProductDetailCompat>> {
        val m__m = m__m
        return if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, subscriber) as NoContextSubscriber<Map<String, ProductDetailCompat>>
        } else object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {
            /**
             * Scans the map with the null-tolerant TextUtils.equals. The first key equal to
             * productId updates the client's product fields, reports success, emits the value and
             * returns; no onCompleted is sent here.
             */
            override fun call(map: Map<String, ProductDetailCompat>) {
                for ((key, value) in map) {
                    if (TextUtils.equals(key, productId)) {
                        fixProductInfo(value)
                        addBaseReportData()
                        dataReportClient.reportSuccess(
                            "PayQuerySkuDetails",
                            "Querying skuDetails succeed",
                            value.toString()
                        )
                        subscriber!!.onNext(value)
                        return
                    }
                }
                // Reached only when no key matched, including on an empty map; the failure is
                // reported and then passed downstream as an error.
                val e =
                    OSException(OSTools.getString("cant_query_product_Info"))
                dataReportClient.reportFailure(
                    "PayQuerySkuDetails", e,
                    "Querying skuDetails failed | not find  product with the same productId"
                )
                subscriber!!.onError(e)
            }

            /**
             * Errors from the detail query are reported under the same step name and forwarded
             * unchanged.
             */
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                dataReportClient.reportFailure(
                    "PayQuerySkuDetails", throwable,
                    "Querying skuDetails failed |"
                )
                subscriber!!.onError(throwable)
            }
        }
    }

    private fun fixProductInfo(p: ProductDetailCompat) {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, p)
            return
        }
        // Overwrites amount, name, description and currency with the store's values, so later
        // reports and finishing see them. amount is GoogleOrderUtils.getRealAmount converted with
        // toInt.
        amount = GoogleOrderUtils.getRealAmount(p).toInt()
        productName = p.title
        productDesc = p.description
        currency = p.priceCurrencyCode
    }

    /**
     * Wraps OrderFinish.selectFinish in an Observable that forwards each result string and any
     * error to the outer chain.
     */
    private fun finishOrder(agent: GoogleIABAgent, googleOrder: GoogleOrder): Observable<String> {
        val m__m = m__m
        return if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, agent, googleOrder) as Observable<String>
        } else Observable.create<String> { subscriber ->
            val m__m = ExtendGooglePayClient.m__m
            if (m__m != null && m__m.isRedirect(11)) {
                m__m.invocationDispatch(11, null, this@ExtendGooglePayClient, agent, googleOrder, subscriber)
                return@create
            }
            // OrderFinish receives this client's report client, receipt and first-payment
            // components, shop flag and productId, with Scene.Pay as the scene.
            val orderFinish = OrderFinish(
                dataReportClient,
                Scene.Pay,
                verifyReceiptComponent,
                firstPaymentComponent,
                isCloudExtShop,
                productId
            )
            orderFinish.selectFinish(agent, googleOrder, false)
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<String>() {
                    override fun call(result: String) {
                        subscriber.onNext(result)
                    }

                    // Errors are first handled by the base subscriber, then forwarded so the
                    // pay-result subscriber sees them.
                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        subscriber.onError(throwable)
                    }
                })
        }
    }

    /**
     * Deletes the stored order for the given order's productId through a new GoogleOrderDaoImpl; a
     * null order deletes nothing.
     */
    internal fun update(googleOrder: GoogleOrder?) {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, googleOrder)
            return
        }
        val googleOrderDao: GoogleOrderDao = GoogleOrderDaoImpl()

        googleOrder?.let {
            googleOrderDao.deleteOrderByProductId(it.productId)
        }
    }
}
