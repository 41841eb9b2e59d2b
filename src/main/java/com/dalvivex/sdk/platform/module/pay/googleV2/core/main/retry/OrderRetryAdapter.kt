/*
 * Retries unfinished Google Play purchases. It queries the purchases Google reports offline and
 * the orders cached in the local database in parallel, merges the two lists, then runs one
 * OrderFinish per merged order. Once every finish has reported back, it deletes the cached records
 * of the orders that succeeded. Control flows finishOrder → queryOrders
 * (fetchGooglePurchasesOffline zipped with loadCachedOrders) → mergeAllGoogleOrder →
 * finishUncompletedOrder → endRetry. Each run creates one CompositeSubscription that holds the
 * query and finish subscriptions, and endRetry clears it.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry

import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryPurchase
import com.dalvivex.sdk.platform.module.pay.googleV2.AbstractExtendPayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.OrderFinish
import rx.Observable
import rx.Subscriber
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Google 补单组件
 */
class OrderRetryAdapter {
    /**
     * The public entry point always runs the "inapp" path, so loadCachedOrders reads product types
     * "1" and "0".
     */
    fun finishOrder() {
        finishOrder("inapp")
    }

    private fun queryOrders(
        skuType: String,
        compositeSubscription: CompositeSubscription,
        retryAgent: GoogleIABAgent
    ): Observable<List<GoogleOrder>> {
        // zip emits only after both sources emit. Offline-query errors become an empty list, and
        // cache-load errors are mapped the same way inside loadCachedOrders, so either source can
        // fail without stopping the other.
        return Observable.zip(
            fetchGooglePurchasesOffline(
                skuType,
                compositeSubscription,
                retryAgent
            )
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .onErrorReturn {
                    LogUtils.d("Google pay query purchase failure throwable: $it")
                    listOf()
                },
            loadCachedOrders(skuType)
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io()),
            object : Func2<List<Purchase>, List<GoogleOrder>, List<GoogleOrder>> {
                // cacheOrders is nullable here, and mergeAllGoogleOrder handles null by returning
                // only the converted purchases.
                override fun call(geogleOrders: List<Purchase>, cacheOrders: List<GoogleOrder>?): List<GoogleOrder> {
                    LogUtils.d("google cached order list $cacheOrders")
                    LogUtils.d("purchaseList: $geogleOrders")
                    // Purchases are converted to GoogleOrder so they can be compared with cached
                    // orders by orderNo, googleOrderNo and purchaseToken.
                    val purchases = transformPurchase(geogleOrders)
                    LogUtils.d("google transform purchase list $purchases")
                    return mergeAllGoogleOrder(purchases, cacheOrders)
                }
            })
    }

    private fun transformPurchase(purchaseList: List<Purchase>): List<GoogleOrder> {
        val transformedPurchaseList: MutableList<GoogleOrder> =
            ArrayList()
        for (purchase in purchaseList) {
            transformedPurchaseList.add(GoogleOrderUtils.input(purchase))
        }
        return transformedPurchaseList
    }

    /**
     * A fresh CompositeSubscription is created per call and passed down, so the query and every
     * finish of this run are cleared together in endRetry.
     */
    private fun finishOrder(skuType: String) {
        val compositeSubscription = CompositeSubscription()
        val retryAgent = GoogleIABAgent.INSTANCE
        compositeSubscription.add(
            queryOrders(skuType, compositeSubscription, retryAgent)
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<List<GoogleOrder>>() {
                    override fun call(orders: List<GoogleOrder>) {
                        LogUtils.d(" all google merged order list $orders")
                        finishUncompletedOrder(orders, compositeSubscription, retryAgent)
                    }
                }))
    }

    /**
     * For "inapp", product types "1" and "0" are read in parallel on new threads and concatenated,
     * "1" first. For example, 2 and 1 cached rows give a list of 3. Any other sku type reads type
     * "2". Each read maps errors to an empty list, so one failed read keeps the other's rows.
     */
    private fun loadCachedOrders(skuType: String): Observable<List<GoogleOrder>> {
        val googleOrderDao: GoogleOrderDao = GoogleOrderDaoImpl()
        return if (TextUtils.equals("inapp", skuType)) {
            Observable.zip(
                Observable.create(Observable.OnSubscribe<List<GoogleOrder>> { subscriber ->
                    subscriber.onNext(googleOrderDao.getAllOrderByProductType("1"))
                }).subscribeOn(Schedulers.newThread())
                    .onErrorReturn { listOf() },
                Observable.create(Observable.OnSubscribe<List<GoogleOrder>> { subscriber ->
                    subscriber.onNext(googleOrderDao.getAllOrderByProductType("0"))
                }).subscribeOn(Schedulers.newThread())
                    .onErrorReturn { listOf() }
            ) { inAppOrderList, subOrderList ->
                inAppOrderList.orEmpty() + subOrderList.orEmpty()
            }
        } else {
            Observable.create(Observable.OnSubscribe<List<GoogleOrder>> { subscriber ->
                subscriber.onNext(googleOrderDao.getAllOrderByProductType("2"))
            }).subscribeOn(Schedulers.io())
                .onErrorReturn { listOf() }
        }
    }

    /**
     * For each merged order this builds a report client, reports the start, picks the finish
     * components by scene and starts selectFinish. Completions arrive asynchronously on io threads
     * and are funnelled into endRetry.
     */
    private fun finishUncompletedOrder(
        orders: List<GoogleOrder>,
        compositeSubscription: CompositeSubscription,
        retryAgent: GoogleIABAgent
    ) {
        // Copy-on-write lists and an atomic counter are used because the finish callbacks can run
        // concurrently on io threads.
        val successOrderList: MutableList<String> =
            CopyOnWriteArrayList()
        var googleOrderFinishList: MutableList<OrderFinish> =
            CopyOnWriteArrayList()
        // Example with 3 orders: the completions yield indices 0, 1 and 2 in any order, and only
        // the one giving 2 (size - 1) triggers cleanup.
        val finishedCount = AtomicInteger()
        // The number of finished orders, minus one, is passed to endRetry as the index, which uses
        // it to detect that every order has finished.
        for (i in orders.indices) {
            val finishOrder = orders[i]
            // One report client per order, so the start and finish reports of that order carry the
            // same identifiers. Null identifiers are reported as empty strings.
            val businessDataReportClient = BusinessDataReportClient()
            businessDataReportClient.setData(
                Pair(
                    "productId",
                    finishOrder.productId ?: ""
                ),
                Pair(
                    "productType",
                    finishOrder.productType ?: ""
                ),
                Pair(
                    "luckyCatId",
                    finishOrder.orderNo ?: ""
                ),
                Pair(
                    "txid",
                    finishOrder.googleOrderNo ?: ""
                ),
                Pair("scene", "PayRetryStart"),
                Pair(
                    "region",
                    SdkConfig.getInstance().gameConfig.region
                ),
                Pair(
                    "uid",
                    SdkConfig.getInstance().gameConfig.roleId
                ),
                Pair(
                    "game",
                    SdkConfig.getInstance().gameConfig.gameKey
                )
            )
            businessDataReportClient.reportStarting(
                "PayRetryStart",
                "pay retry start"
            )
            //云游戏、移动支付需要不同的 firstPaymentComponent，需要根据场景处理
            val googleOrderFinish: OrderFinish
            // Cloud-game orders take their components from the "cloudGame" builder; all other
            // orders use "defaultGame".
            if (GoogleOrderUtils.isCloudGameOrder(finishOrder)) {
                // If no builder is registered for the scene, the whole loop stops here. Orders
                // already started keep running, but fewer finishes than orders are counted, so
                // endRetry's cleanup never runs.
                val builder = AbstractExtendPayClient.getBuilder("cloudGame") ?: return
                googleOrderFinish = OrderFinish(
                    businessDataReportClient,
                    Scene.PayRetry,
                    builder.verifyReceiptComponent,
                    builder.firstPaymentComponent
                )
            } else {
                val builder = AbstractExtendPayClient.getBuilder("defaultGame") ?: return
                googleOrderFinish = OrderFinish(
                    businessDataReportClient,
                    Scene.PayRetry,
                    builder.verifyReceiptComponent,
                    builder.firstPaymentComponent
                )
            }
            // The finish is recorded before subscribing so endRetry can destroy it, even if its
            // result arrives immediately.
            googleOrderFinishList.add(googleOrderFinish)
            compositeSubscription.add(googleOrderFinish
                .selectFinish(retryAgent, finishOrder, true)
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<Boolean>() {
                    // The finish report is sent and the counter advanced whether or not the retry
                    // succeeded, so failed orders still count toward completion.
                    override fun call(succeed: Boolean) {
                        businessDataReportClient.reportFinishing(
                            "PayRetryFinish",
                            "pay retry finish"
                        )
                        if (succeed) {
                            // Success is recorded by productId, and an order with a null productId
                            // is not recorded. Deletion in endRetry is therefore keyed by product
                            // id, not by order number.
                            finishOrder.productId?.let { successOrderList.add(it) }
                        }
                        endRetry(
                            finishedCount.incrementAndGet() - 1,
                            orders,
                            googleOrderFinishList,
                            compositeSubscription,
                            successOrderList
                        )
                    }
                })
            )
        }
    }

    /**
     * index is the zero-based count of completed finishes, not the position of the order that just
     * completed.
     */
    private fun endRetry(
        index: Int,
        orders: List<GoogleOrder>,
        googleOrderFinishList: List<OrderFinish>,
        compositeSubscription: CompositeSubscription,
        succeedOrderpIdList: List<String>
    ) {
        val googleOrderDao: GoogleOrderDao = GoogleOrderDaoImpl()
        // Cleanup runs only when the index reaches the last position, which happens once every
        // started finish has completed, whatever order the completions arrive in.
        if (index == orders.size - 1) {
            // Clearing unsubscribes everything this run registered, including the offline purchase
            // query.
            compositeSubscription.clear()
            for (finish in googleOrderFinishList) {
                finish.destroy()
            }
            //删除缓存
            for (successProductId in succeedOrderpIdList) {
                // Cached records are deleted only after all finishes have reported, one delete per
                // successful product id. Duplicates in the list repeat the delete.
                googleOrderDao.deleteOrderByProductId(successProductId)
            }
        }
    }

    /**
     * Wraps the agent's callback-style query in an Observable. The forwarding subscription to
     * googleQueryPurchase.purchases is set up before queryPurchasesOffline starts the query, and
     * onNext, onError and onCompleted are passed through unchanged.
     */
    private fun fetchGooglePurchasesOffline(
        skuType: String,
        compositeSubscription: CompositeSubscription,
        retryAgent: GoogleIABAgent
    ): Observable<List<Purchase>> {
        return Observable.create(Observable.OnSubscribe<List<Purchase>> { subscriber ->
            val googleQueryPurchase = GoogleQueryPurchase(skuType)
            compositeSubscription.add(googleQueryPurchase
                .purchases
                .subscribeOn(Schedulers.io())
                .subscribe(object : Subscriber<List<Purchase>>() {
                    override fun onNext(purchases: List<Purchase>) {
                        subscriber.onNext(purchases)
                    }

                    override fun onError(e: Throwable) {
                        subscriber.onError(e)
                    }

                    override fun onCompleted() {
                        subscriber.onCompleted()
                    }
                }))
            retryAgent.queryPurchasesOffline(googleQueryPurchase)
        })
    }

    /**
     * Delegates to GoogleOrderUtils.acquire, with the Google-side order first and the matching
     * cached order second.
     */
    private fun updateOrder(order: GoogleOrder, acquiredOrder: GoogleOrder) {
        GoogleOrderUtils.acquire(order, acquiredOrder)
    }

    /**
     * For each purchase, the first cached order that matches it is passed to updateOrder and
     * marked merged. The result is all purchases followed by the cached orders that matched none
     * of them. Example: purchases P1 (token t1) and P2 (token t2), cache C1 (token t1) and C2
     * (orderNo x) give [P1, P2, C2].
     */
    private fun mergeAllGoogleOrder(
        mergedGooglePurchase: List<GoogleOrder>,
        cacheOrders: List<GoogleOrder>?
    ): List<GoogleOrder> {
        val mergedList: MutableList<GoogleOrder> =
            ArrayList()
        for (googleOrder in mergedGooglePurchase) {
            val isOrderNoOfGooglePurchaseEmpty =
                TextUtils.isEmpty(googleOrder.orderNo)
            if (cacheOrders != null) {
                for (localOrder in cacheOrders) {
                    // && binds tighter than ||, so each of the three checks requires the
                    // purchase's own value to be non-empty. Two orders with blank values never
                    // match on that field.
                    if (!isOrderNoOfGooglePurchaseEmpty && TextUtils.equals(
                            localOrder.orderNo,
                            googleOrder.orderNo
                        ) || !TextUtils.isEmpty(googleOrder.googleOrderNo) && TextUtils.equals(
                            localOrder.googleOrderNo,
                            googleOrder.googleOrderNo
                        ) || !TextUtils.isEmpty(googleOrder.purchaseToken) && TextUtils.equals(
                            localOrder.purchaseToken,
                            googleOrder.purchaseToken
                        )
                    ) {
                        updateOrder(googleOrder, localOrder)
                        mergedList.add(localOrder)
                        // Stops at the first match, so each purchase merges with at most one
                        // cached order.
                        break
                    }
                }
            }
        }
        //加入未处理的单
        return if (cacheOrders != null) {
            val unmergedList: MutableList<GoogleOrder> =
                ArrayList()
            for (localOrder in cacheOrders) {
                // Membership relies on GoogleOrder's equals. Cached orders that matched a purchase
                // are left out, because the purchase already stands for them.
                if (!mergedList.contains(localOrder)) {
                    unmergedList.add(localOrder)
                }
            }
            // Purchases come first, then the leftover cached orders, and this order is the order
            // in which finishes are started.
            mergedGooglePurchase + unmergedList
        } else {
            mergedGooglePurchase
        }
    }
}
