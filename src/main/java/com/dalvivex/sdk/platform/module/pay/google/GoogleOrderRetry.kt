/*
 * Retries unfinished Google in-app purchases. retry starts a pass that zips the purchases returned
 * by GoogleQueryPurchase through GoogleIABAgent with orders cached in the GoogleOrder DAO, then
 * merges the two lists. finishUncompletedOrder runs a GoogleOrderFinish for each merged order and
 * reports its start and result. Once the last result arrives, endRetry clears the pass's
 * subscriptions, destroys the finishers, deletes succeeded orders by product id and calls
 * CloudGamePayClient.clearPendingContext. One CompositeSubscription, created per pass, holds every
 * subscription that pass makes.
 */
package com.dalvivex.sdk.platform.module.pay.google

import android.text.TextUtils
import com.android.billingclient.api.BillingClient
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
import com.dalvivex.sdk.platform.module.pay.cloudgame.CloudGamePayClient
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryPurchase
import rx.Observable
import rx.Subscriber
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * google 补单
 */

class GoogleOrderRetry private constructor() {


    companion object {
        /**
         * INSTANCE comes from the nested holder object, which creates its GoogleOrderRetry when
         * the object is first initialised, so every caller shares that one instance.
         */
        val INSTANCE: GoogleOrderRetry = GoogleOrderRetryHolder.holder
    }

    object GoogleOrderRetryHolder {
        val holder = GoogleOrderRetry()
    }

    fun retry() {
        finishOrder()
    }

    private fun finishOrder() {
        // Only in-app purchases are retried: this is the sole caller of finishOrder(skuType), so
        // the non-INAPP branch of loadCachedOrders is not reached from here.
        finishOrder(BillingClient.SkuType.INAPP)
    }

    private fun queryOrders(
        skuType: String,
        compositeSubscription: CompositeSubscription,
        retryAgent: GoogleIABAgent,
    ): Observable<List<GoogleOrder>> {
        val orderListObservable = fetchGooglePurchasesOffline(skuType, compositeSubscription, retryAgent)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

        // If the purchase query fails, it yields an empty list, so cached orders are still merged
        // and retried.
        val googleAgentPurchasesOffline = orderListObservable
            .onErrorReturn { listOf() }
        val cacheOrders = loadCachedOrders(skuType)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())


        val function1 =
            Func2 { purchaseList: List<Purchase>?, cachedOrders: List<GoogleOrder>? ->
                LogUtils.d("${"google cached order list " + cachedOrders}")
                LogUtils.d("${"purchaseList: " + purchaseList}")
                // Each Purchase is converted by GoogleOrderUtils.input, and the list keeps the
                // purchases' order.
                val googleOrderList = purchaseList!!.transformPurchase()
                LogUtils.d("google transform purchase list $googleOrderList")

                mergeAllGoogleOrder(googleOrderList, cachedOrders)
            }
        // zip pairs the first list from each source, so the merge runs only after both the
        // purchase query and the cache load have emitted.
        return Observable.zip(googleAgentPurchasesOffline, cacheOrders) { o: List<Purchase>?, o2: List<GoogleOrder>? ->
            function1.call(o, o2)
        }
    }

    //将 Purchase 转换为 GoogleOrder
    private fun List<Purchase>.transformPurchase(): List<GoogleOrder> {
        return ArrayList<GoogleOrder>().apply {
            this@transformPurchase.forEach {
                val googleOrder = GoogleOrderUtils.input(it)
                this.add(googleOrder)
            }
        }
    }

    private fun finishOrder(skuType: String) {
        // This composite owns the purchase-query subscription, the pass subscription and every
        // per-order finish subscription; endRetry clears it after the last order reports back.
        val compositeSubscription = CompositeSubscription()
        val retryAgent = GoogleIABAgent.INSTANCE
        compositeSubscription.add(queryOrders(skuType, compositeSubscription, retryAgent)
            .observeOn(Schedulers.io())
            .subscribe(object : NoContextSubscriber<List<GoogleOrder>>() {
                override fun call(googleOrderList: List<GoogleOrder>) {
                    LogUtils.d(" all google merged order list $googleOrderList")


                    finishUncompletedOrder(googleOrderList, compositeSubscription, retryAgent)
                }
            })
        )
    }

    private fun loadCachedOrders(skuType: String): Observable<List<GoogleOrder>> {
        val orderDao: GoogleOrderDao = GoogleOrderDaoImpl()
        if (TextUtils.equals(BillingClient.SkuType.INAPP, skuType)) {
            // Two product-type codes are read on separate new threads and concatenated, "1" first
            // and then "0"; a failed read counts as an empty list.
            val loadInappA = Observable.create { subscriber: Subscriber<in List<GoogleOrder>> ->
                subscriber.onNext(orderDao.getAllOrderByProductType("1"))
            }.subscribeOn(Schedulers.newThread())
            val loadInappB = loadInappA.onErrorReturn { listOf() }
            val loadOfflineSubsA = Observable.create { subscriber: Subscriber<in List<GoogleOrder>> ->
                subscriber.onNext(orderDao.getAllOrderByProductType("0"))
            }.subscribeOn(Schedulers.newThread())
            val loadOfflineSubsB = loadOfflineSubsA.onErrorReturn { listOf() }

            return Observable.zip(loadInappB, loadOfflineSubsB) { orderListInapp: List<GoogleOrder>?, orderListSubs: List<GoogleOrder>? ->
                val result = arrayListOf<GoogleOrder>()
                orderListInapp?.let {
                    result.addAll(it)
                }
                orderListSubs?.let {
                    result.addAll(it)
                }
                result
            }

        } else {
            // Any other sku type reads the single product-type code "2" on the io scheduler.
            val ret = Observable.create { subscriber: Subscriber<in List<GoogleOrder>> ->
                subscriber.onNext(orderDao.getAllOrderByProductType("2"))
            }.subscribeOn(Schedulers.io())
                .onErrorReturn { listOf() }
            return ret
        }
    }


    private fun finishUncompletedOrder(orderList: List<GoogleOrder>, compositeSubscription: CompositeSubscription, retryAgent: GoogleIABAgent) {
        val finishOrderByPH: MutableList<GoogleOrderFinish> = ArrayList<GoogleOrderFinish>()
        // Finish results arrive on io-scheduler threads, so successes go into a
        // CopyOnWriteArrayList and completions are counted with an AtomicInteger.
        val succeedOrderpIdList: MutableList<String> = CopyOnWriteArrayList<String>()
        val finishedCount = AtomicInteger()
        // With an empty merged list no retry starts, so endRetry, the subscription clearing and
        // clearPendingContext never run for that pass.
        for (index in orderList.indices) {
            val targetOrder = orderList[index]
            // Each order gets its own report client carrying its ids and the game config, so the
            // start, success and failure events of that retry all carry that order's data.
            val dataReportClient = BusinessDataReportClient()
            dataReportClient.setData(
                "productId" to targetOrder.productId.orEmpty(),
                "productType" to targetOrder.productType.orEmpty(),
                "luckyCatId" to targetOrder.orderNo.orEmpty(),
                "txid" to targetOrder.googleOrderNo.orEmpty(),
                "scene" to "PayRetryStart",
                "region" to SdkConfig.getInstance().gameConfig.region,
                "uid" to SdkConfig.getInstance().gameConfig.roleId,
                "game" to SdkConfig.getInstance().gameConfig.gameKey
            )
            dataReportClient.reportStarting("PayRetryStart", "pay retry start")
            val googleOrderFinish = GoogleOrderFinish(dataReportClient, Scene.PayRetry)

            // Finishers are kept so that endRetry can destroy all of them after the last result.
            finishOrderByPH.add(googleOrderFinish)

            compositeSubscription.add(googleOrderFinish.selectFinish(retryAgent, targetOrder, true)
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<Boolean>() {

                    override fun call(result: Boolean) {
                        val order = orderList[index]

                        if (result) {

                            //线上业务数据上报
                            dataReportClient.reportSuccess(
                                Scene.PayRetry.name, "pay retry success", "${order.orderNo}_${order.googleOrderNo}"
                            )

                            // Successes are collected by product id, and endRetry later uses these
                            // ids to delete cached orders.
                            succeedOrderpIdList.add(order.productId.orEmpty())
                        } else {
                            dataReportClient.reportFailure(
                                Scene.PayRetry.name, null, "pay retry failure ${order.orderNo}_${order.googleOrderNo}"
                            )
                        }

                        // Success, failure and error each count as one completion; with three
                        // orders, the third completion passes index 2 and triggers the cleanup.
                        endRetry(finishedCount.incrementAndGet() - 1, orderList, finishOrderByPH, compositeSubscription, succeedOrderpIdList)
                    }

                    override fun onError(e: Throwable) {
                        val order = orderList[index]
                        dataReportClient.reportFailure(
                            Scene.PayRetry.name, e, "pay retry error ${order.orderNo}_${order.googleOrderNo}"
                        )

                        endRetry(finishedCount.incrementAndGet() - 1, orderList, finishOrderByPH, compositeSubscription, succeedOrderpIdList)
                    }
                }))
        }
    }

    internal fun endRetry(index: Int, orderList: List<GoogleOrder>, finishOrderByPH: MutableList<GoogleOrderFinish>, compositeSubscription: CompositeSubscription, succeedOrderpIdList: MutableList<String>) {
        val orderDao: GoogleOrderDao = GoogleOrderDaoImpl()

        // index is the number of finished retries minus one, so the cleanup runs once every retry
        // has finished, whichever order the results arrive in.
        if (index == orderList.size - 1) {
            // Clearing unsubscribes every subscription made for this pass.
            compositeSubscription.clear()
            finishOrderByPH.forEach { it.destroy() }
            succeedOrderpIdList.forEach {
                // Only succeeded product ids are deleted here; failed or errored orders are not
                // removed by this pass.
                orderDao.deleteOrderByProductId(it)
            }
            CloudGamePayClient.clearPendingContext()
        }
    }

    private fun fetchGooglePurchasesOffline(skuType: String, compositeSubscription: CompositeSubscription, retryAgent: GoogleIABAgent): Observable<List<Purchase>> {
        // The purchase query is wrapped so that its results, errors and completion are forwarded
        // unchanged to whoever subscribes to the returned observable.
        return Observable.create(Observable.OnSubscribe { subscriber: Subscriber<in List<Purchase>> ->
            val googleQueryPurchase = GoogleQueryPurchase(skuType)
            val subscription = googleQueryPurchase.purchases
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
                })
            // Adding the inner subscription to the composite lets the clear in endRetry
            // unsubscribe it together with the rest of the pass.
            compositeSubscription.add(subscription)
            // The forwarding subscriber is attached before the agent is asked to run the query.
            retryAgent.queryPurchasesOffline(googleQueryPurchase)
        })
    }

    private fun updateOrder(dataSource: GoogleOrder, commander: GoogleOrder) {
        GoogleOrderUtils.acquire(dataSource, commander)
    }

    //合并 google 查询到的订单与本地缓存订单
    private fun mergeAllGoogleOrder(mergedGooglePurchase: List<GoogleOrder>, cacheOrders: List<GoogleOrder>?): List<GoogleOrder> {
        val cacheIndex = mutableListOf<GoogleOrder>()
        // For each Google purchase, the loop finds the first cached order that matches by orderNo
        // (only when the purchase has one), by googleOrderNo or by purchaseToken. That pair goes
        // to updateOrder, and the cached order is marked as consumed.
        mergedGooglePurchase.forEach { purchased ->
            val newPurchaseFlag = TextUtils.isEmpty(purchased.orderNo)
            for (cached in cacheOrders.orEmpty()) {
                val matchFlag = (!newPurchaseFlag && TextUtils.equals(cached.orderNo, purchased.orderNo))
                        || (!purchased.googleOrderNo.isNullOrEmpty() && TextUtils.equals(cached.googleOrderNo, purchased.googleOrderNo))
                        || (!purchased.purchaseToken.isNullOrEmpty() && TextUtils.equals(cached.purchaseToken, purchased.purchaseToken))

                if (matchFlag) {
                    updateOrder(purchased, cached)
                    cacheIndex.add(cached)
                    break
                }

            }

        }

        // The result is every purchase followed by the cached orders that matched none of them:
        // purchases P1 (token t1) and P2 (token t2) with cache C1 (token t1) and C3 give P1, P2,
        // C3. A null cache returns the purchases unchanged.
        cacheOrders?.let { cachedList ->
            val cacheLeft = cachedList.filter { cachedItem -> !cacheIndex.contains(cachedItem) }
            return@mergeAllGoogleOrder mergedGooglePurchase + cacheLeft
        }

        return mergedGooglePurchase
    }

}
