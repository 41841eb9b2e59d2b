/*
 * Finishes a Google Play purchase in three chained RxJava steps: server verification, a
 * first-payment reissue when verification emits false, and then acknowledge or consume through the
 * billing agent. The chain carries a Boolean, and only true lets it move on to the acknowledge
 * step. riskException is shared state: a risky verify or reissue stores it, and the acknowledge
 * callbacks then turn a successful consume into an error carrying it. The acknowledge subscription
 * is kept in compositeSubscription, which destroy clears.
 */
package com.dalvivex.sdk.platform.module.pay.google

import android.text.TextUtils
import com.landaRen.support.http.APIException
import com.landaRen.support.http.SafeSubscriber
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.FirstPaymentEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import com.dalvivex.sdk.platform.module.pay.PayToastUtils
import com.dalvivex.sdk.platform.module.pay.cloudgame.CloudGamePayClient
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleAcknowledge
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * riskException may be passed in already set, and then every acknowledge ends in an error.
 * isCloudExtShop and productId are read only to decide whether the non-silent verify shows a
 * failure toast.
 */
internal class GoogleOrderFinish(
    private val dataReportClient: BusinessDataReportClient,
    private val sceneContext: Scene,
    private var riskException: APIException? = null,
    private val isCloudExtShop: Boolean = false,
    private val productId: String? = null
) {
    /**
     * callAck is the only place that adds to this. The verify and SKU-query subscriptions are not
     * tracked here.
     */
    private val compositeSubscription: CompositeSubscription = CompositeSubscription()

    /**
     * Used only to delete the cached order when the server reports the purchase as cancelled.
     */
    private val googleDao: GoogleOrderDao = GoogleOrderDaoImpl()

    /**
     * The reporting and parameter check at the start of verify run as soon as this is called. The
     * network request waits until the returned Observable is subscribed.
     */
    fun selectFinish(
        agent: GoogleIABAgent,
        order: GoogleOrder,
        silent: Boolean
    ): Observable<Boolean> {
        return serialFinish(agent, order, silent)
    }

    //1.服务器校验 2.校验失败则重发首付 3.成功后消耗
    private fun serialFinish(
        agent: GoogleIABAgent,
        googleOrder: GoogleOrder,
        silent: Boolean
    ): Observable<Boolean> {
        val stepOne = verify(googleOrder, silent)
        return stepOne.flatMap {
            // verify emits false only when the order lacks verify parameters or is a cloud-game
            // order. Server failures arrive as errors and skip this step.
            if (!it) reissue(googleOrder, agent) else Observable.just(it)
        }.flatMap {
            // A false from reissue passes straight through, so the caller gets false and the
            // purchase is not consumed. A risky verify emits true, so acknowledge still runs but
            // ends with the stored risk error.
            if (it) acknowledge(agent, googleOrder) else Observable.just(it)
        }
    }

    //服务器校验
    private fun verify(googleOrder: GoogleOrder, silent: Boolean): Observable<Boolean> {
        LogUtils.d("verify start")
        val reportScene = if (Scene.Pay == sceneContext) "PayVerify" else "PayRetryVerify"
        dataReportClient.reportStarting(reportScene, "verify start")
        // The early return yields a plain false. serialFinish then treats this as a case for
        // reissue.
        if (!GoogleOrderUtils.isEnoughToVerify(googleOrder) ||
            GoogleOrderUtils.isCloudGameOrder(googleOrder)
        ) {
            dataReportClient.reportFailure(reportScene, null, "Verifying failed | parameter not enough")
            return Observable.just(false)
        }
        val params = getVerifyParams(googleOrder)
        // The request is sent inside create, so each subscription sends its own payVerify.
        // subscribeOn puts that subscription, and so the creation of the progress subscriber, on
        // the Android main thread.
        return Observable.create<Boolean> {
            AccountService.payVerify(
                SdkConfig.getInstance().lang,
                HttpCompleteUtils.generateRequestBody(params.toMutableMap())
            ).subscribe(getVerifySubscriber(silent, params, googleOrder, reportScene, it))
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    private fun getVerifySubscriber(
        silent: Boolean,
        params: HashMap<String, Any?>,
        googleOrder: GoogleOrder,
        reportScene: String,
        it: Subscriber<in Boolean>
    ): SafeSubscriber<PayVerifyEntity> {
        // silent picks a subscriber without UI. The two branches call super.onError in opposite
        // order: the silent one calls it before the handlers, the progress one after, so
        // interruptOnError(true) is already set when the progress subscriber's own onError runs.
        return if (silent) {
            object : NoContextSubscriber<PayVerifyEntity>() {
                override fun call(t: PayVerifyEntity) {
                    onVerifySuccess(params.toString(), t, googleOrder, reportScene, it)
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    // A specific-risk error does not fail the chain. It goes to onVerifyRisky,
                    // which records the error and emits true.
                    if (throwable is APIException && throwable.isSpecificRisk()) {
                        //风控受限
                        onVerifyRisky(throwable, googleOrder, params.toString(), reportScene, it, this)
                    } else {
                        onVerifyFailure(throwable, googleOrder, params.toString(), reportScene, it, this)
                    }
                }
            }
        } else {
            object : OverSeaProgressSubscriber<PayVerifyEntity>() {
                override fun call(payVerifyEntity: PayVerifyEntity) {
                    onVerifySuccess(params.toString(), payVerifyEntity, googleOrder, reportScene, it)
                }

                override fun onError(t: Throwable) {
                    if (t is APIException && t.isSpecificRisk()) {
                        //风控受限
                        onVerifyRisky(t, googleOrder, params.toString(), reportScene, it, this)
                    } else {
                        onVerifyFailure(t, googleOrder, params.toString(), reportScene, it, this)
                    }
                    super.onError(t)
                }

                /**
                 * Failure toasts from this subscriber are shown only when PayToastUtils allows
                 * them for this shop and product.
                 */
                override fun showToast(msg: String) {
                    if (PayToastUtils.shouldShowPayFailedToast(isCloudExtShop, productId)) {
                        ToastUtils.show(msg)
                    }
                }
            }
        }
    }

    /**
     * Both txid and order_no are sent as arrays. txid is a one-element array, or empty when the
     * Google order number is null.
     */
    private fun getVerifyParams(googleOrder: GoogleOrder): HashMap<String, Any?> {
        val queryParam: HashMap<String, Any?> = hashMapOf(
            "txid" to (googleOrder.googleOrderNo?.let { arrayOf(it) } ?: emptyArray<String>()),
            "order_no" to arrayOf(googleOrder.orderNo),
            "receipt" to googleOrder.originJson,
            "game" to SdkConfig.getInstance().gameConfig.gameKey,
            "client_type" to SDKInfo.getClientType(),
            "device" to SdkConfig.getInstance().gameConfig.deviceId,
            "receipt_sign" to googleOrder.signature
        )
        // The sign is computed before account_id and game_token are added, so those two fields are
        // not covered by it.
        queryParam["sign"] = queryParam.let { HttpCompleteUtils.generateSign(it) }
        val data = AccountUtils.getAccountInfo4Pay()
        // Both values are null when no account info is available.
        queryParam["account_id"] = data?.uid?.toInt()
        queryParam["game_token"] = data?.token
        return queryParam
    }

    /**
     * Succeeds only when the server echoes exactly one txid and it equals the Google order number.
     * For example, txids ["A","B"] fail even when the order number is "A".
     */
    private fun onVerifySuccess(
        params: String,
        payVerifyEntity: PayVerifyEntity,
        googleOrder: GoogleOrder,
        reportScene: String,
        it: Subscriber<in Boolean>
    ) {
        if (payVerifyEntity.txids.size != 1 ||
            !TextUtils.equals(payVerifyEntity.txids[0], googleOrder.googleOrderNo)
        ) {
            val exception = OSException("Verifying failed | txid error")
            dataReportClient.reportFailure(reportScene, exception, "", params)
            it.onError(exception)
            return
        }

        dataReportClient.reportSuccess(reportScene, "Verifying succeed", payVerifyEntity.toString(), params)
        it.onNext(true)
    }

    /**
     * Always reports and errors the chain. Before that, a cancelled purchase is removed from the
     * local DB, and an invalid pay token sets interruptOnError on the progress subscriber, if that
     * is the one in use.
     */
    private fun onVerifyFailure(
        t: Throwable,
        googleOrder: GoogleOrder,
        params: String,
        reportScene: String,
        it: Subscriber<in Boolean>,
        subscriber: SafeSubscriber<PayVerifyEntity>
    ) {
        if (t is APIException) {
            // 订单已被取消, 需要删除db缓存信息
            if (t.isPurchaseCancel()) {
                googleDao.deleteOrderByGoodleOrderId(googleOrder.googleOrderNo)
            }
            // 账号校验失败时中断上抛
            if (t.isTokenInvalidWhenPay()) {
                if (subscriber is OverSeaProgressSubscriber<*>) {
                    subscriber.interruptOnError(true)
                }
            }
        }

        dataReportClient.reportFailure(reportScene, t, "Verifying failed | ", params)
        it.onError(t)
    }

    /**
     * Stores the risk and still emits true, so the chain goes on to acknowledge. That step
     * consumes the purchase and then fails with this stored exception.
     */
    private fun onVerifyRisky(
        t: APIException,
        googleOrder: GoogleOrder,
        params: String,
        reportScene: String,
        it: Subscriber<in Boolean>,
        subscriber: SafeSubscriber<PayVerifyEntity>
    ) {
        this.riskException = t
        //中断上抛
        if (subscriber is OverSeaProgressSubscriber<*>) {
            subscriber.interruptOnError(true)
        }
        dataReportClient.reportFailure(reportScene, t, "Verifying risky | ", params)
        it.onNext(true)
    }

    //Google消耗订单
    private fun acknowledge(agent: GoogleIABAgent, googleOrder: GoogleOrder): Observable<Boolean> {
        return Observable.create<Boolean> {
            LogUtils.d("acknowledge start")
            val reportScene = if (Scene.Pay == sceneContext) "PayConsume" else "PayRetryConsume"
            dataReportClient.reportStarting(reportScene, "acknowledge start")
            if (!GoogleOrderUtils.isEnoughToAck(googleOrder)) {
                val exception = OSException(OSTools.getString("consume fail"))
                dataReportClient.reportFailure(reportScene, exception, "Consuming order failed | parameter not enough")
                it.onError(exception)
                return@create
            }
            callAck(googleOrder, reportScene, it, agent)
        }
    }

    private fun callAck(
        googleOrder: GoogleOrder,
        reportScene: String,
        it: Subscriber<in Boolean>,
        agent: GoogleIABAgent
    ) {
        // The response stream is subscribed before the request is handed to agent.ackConsume, so
        // the subscriber is in place when the agent delivers the result.
        val acknowledge = GoogleAcknowledge(googleOrder.productType, googleOrder.purchaseToken)
        val sub = acknowledge.ackConsumeResponse
            .observeOn(Schedulers.io())
            .subscribe(object : NoContextSubscriber<String>() {
                override fun call(t: String) {
                    // The stored risk is read when the result arrives, so a risk recorded earlier
                    // in the chain turns this success into an error.
                    val risk = riskException
                    if (risk == null) {
                        dataReportClient.reportSuccess(reportScene, "Consuming order succeed", t, googleOrder.purchaseToken)
                        it.onNext(true)
                    } else {
                        dataReportClient.reportFailure(reportScene, risk, "Consuming order has risk", googleOrder.purchaseToken)
                        it.onError(risk)
                    }
                }

                override fun handleOnError(throwable: Throwable) {
                    // 1.该订单已经消耗
                    if (throwable is OSException && throwable.code == 8) {
                        val risk = riskException
                        if (risk == null) {
                            dataReportClient.reportSuccess(reportScene, "Consuming order succeed | already consumed", "", googleOrder.purchaseToken)
                            it.onNext(true)
                        } else {
                            dataReportClient.reportFailure(reportScene, risk, "already consumed | has risk", googleOrder.purchaseToken)
                            it.onError(risk)
                        }
                    } else {
                        dataReportClient.reportFailure(reportScene, throwable, "", googleOrder.purchaseToken)
                        it.onError(throwable)
                    }
                }
            })
        compositeSubscription.add(sub)
        agent.ackConsume(acknowledge)
    }

    /**
     * params is captured by the error handler, so failures can be reported with the request body.
     * If the SKU query fails first, it is still the empty map.
     */
    private fun reissue(googleOrder: GoogleOrder, agent: GoogleIABAgent): Observable<Boolean> {
        var params = hashMapOf<String, Any?>()

        return querySkuDetail(googleOrder, agent)
            .flatMap {
                params = getFirstPaymentParams(it, googleOrder)
                firstPayment(params, googleOrder)
            }
            .observeOn(Schedulers.io())
            .flatMap({
                onFirstPaymentSuccess(params, it, googleOrder)
            }, {
                // A specific-risk error is recorded and becomes true, so acknowledge runs and then
                // fails with it. Every other error is reported and rethrown.
                if (it is APIException && it.isSpecificRisk()) {
                    riskException = it
                    dataReportClient.reportFailure("Reissue", it, "Reissuing order risky | ",
                        filterFirstPaymentAmount(params).toString())
                    Observable.just(true)
                } else {
                    dataReportClient.reportFailure("Reissue", it, "Reissuing order failed | ",
                        filterFirstPaymentAmount(params).toString())
                    Observable.error(it)
                }
            }, null)
    }

    /**
     * The subscriber is attached before agent.queryProductDetails is triggered, so the result
     * cannot arrive without a subscriber.
     */
    private fun querySkuDetail(googleOrder: GoogleOrder, agent: GoogleIABAgent): Observable<ProductDetailCompat> =
        Observable.create<ProductDetailCompat> {
            val reportScene = "PayRetryQuerySkuDetails"
            val queryParams = GoogleQueryProductDetail(googleOrder.productId, googleOrder.productType)
            queryParams.skuWithSkuDetails
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {
                    override fun call(t: Map<String, ProductDetailCompat>) {
                        onQuerySkuDetailSuccess(t, googleOrder, reportScene, it)
                    }

                    override fun handleOnError(throwable: Throwable) {
                        dataReportClient.reportFailure(reportScene, throwable, "", googleOrder.productId)
                        it.onError(throwable)
                    }
                })
            dataReportClient.reportStarting(reportScene, "Querying skuDetails start")
            agent.queryProductDetails(queryParams)
        }

    /**
     * Emits the first detail whose key equals the order's productId. An empty map, or one with no
     * matching key, produces an error.
     */
    fun onQuerySkuDetailSuccess(
        skuMap: Map<String, ProductDetailCompat>,
        order: GoogleOrder,
        reportScene: String, subscriber: Subscriber<in ProductDetailCompat>
    ) {
        for ((key, value) in skuMap) {
            if (TextUtils.equals(key, order.productId)) {
                dataReportClient.reportSuccess(reportScene, "Querying skuDetails succeed", value.toString(), order.productId)
                subscriber.onNext(value)
                return
            }
        }
        val exception = OSException("Querying skuDetails failed | not find skuDetail with same productId")
        dataReportClient.reportFailure(reportScene, exception, "", order.productId)
        subscriber.onError(exception)
    }

    /**
     * 补偿首付
     * @see AccountService
     */
    internal fun firstPayment(params: HashMap<String, Any?>, googleOrder: GoogleOrder): Observable<FirstPaymentEntity> {
        if (!GoogleOrderUtils.isEnoughToReissue(googleOrder) ||
            GoogleOrderUtils.isCloudGameOrder(googleOrder)
        ) {
            val exception = OSException("Reissuing order failed | parameter not enough")
            dataReportClient.reportFailure("Reissue", exception)
            return Observable.error(exception)
        }
        return AccountService.firstPayment(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.generateRequestBody(params.toMutableMap())
        )
    }

    /**
     * Builds the body for the first-payment request. Account credentials go in a nested "who" map,
     * and the remaining fields sit at the top level.
     */
    internal fun getFirstPaymentParams(
        developGoogleSkuDetail: ProductDetailCompat?,
        googleOrder: GoogleOrder
    ): HashMap<String, Any?> {
        val accountData = AccountUtils.getAccountInfo4Pay()
        val who = hashMapOf<String, Any?>(
            "account" to accountData?.uid,
            "token" to accountData?.token
        )
        // With no product detail, amount falls back to 0, and goods_title and currency are null.
        val amount = developGoogleSkuDetail?.let { GoogleOrderUtils.getRealAmount(it) } ?: 0L

        // A pending cloud-game context overrides the configured region and role id.
        val realRegion = if (CloudGamePayClient.hasPendingContext()) {
            CloudGamePayClient.pendingCloudRegion
        } else {
            SdkConfig.getInstance().gameConfig.region
        }
        val realRoleId = if (CloudGamePayClient.hasPendingContext()) {
            CloudGamePayClient.pendingCloudRoleId
        } else {
            SdkConfig.getInstance().gameConfig.roleId
        }
        val queryParam = mutableMapOf<String, Any?>(
            "receipt" to googleOrder.originJson,
            "txid" to googleOrder.googleOrderNo,
            "game" to SdkConfig.getInstance().gameConfig.gameKey,
            "region" to realRegion,
            "uid" to realRoleId,
            "goods_id" to googleOrder.productId,
            "goods_title" to developGoogleSkuDetail?.title,
            "currency" to developGoogleSkuDetail?.priceCurrencyCode,
            "amount" to amount,
            "device" to SdkConfig.getInstance().gameConfig.deviceId,
            "pay_plat" to PayPlat.GooglePlay.displayName,
            "client_type" to SDKInfo.getClientType(),
            "receipt_sign" to googleOrder.signature
        )

        val params = hashMapOf<String, Any?>(
            "who" to who
        )
        params.putAll(queryParam)
        // The sign covers queryParam only, so the "who" credentials are outside it.
        params["sign"] = queryParam.let { HttpCompleteUtils.generateSign(it) }

        return params
    }

    /**
     * Removes "amount" from the passed map itself, so after the first call every later use of that
     * map lacks the amount.
     */
    private fun filterFirstPaymentAmount(firstPaymentParams: HashMap<String, Any?>): HashMap<String, Any?> {
        try {
            firstPaymentParams.remove("amount")
        } catch (ignore: Throwable) {
        }
        return firstPaymentParams
    }

    /**
     * Success needs two things: a server txid that matches the Google order number, unless that
     * number is empty, and a non-empty SDK orderNo. For example, an empty googleOrderNo with
     * server orderNo "X" succeeds.
     */
    private fun onFirstPaymentSuccess(
        firstPaymentParams: HashMap<String, Any?>,
        firstPaymentEntity: FirstPaymentEntity,
        googleOrder: GoogleOrder
    ): Observable<Boolean> {
        // orderNo为空算作首付失败
        val googleOrderNoSame = TextUtils.isEmpty(googleOrder.googleOrderNo) ||
                TextUtils.equals(firstPaymentEntity.txid, googleOrder.googleOrderNo)
        val orderNoEmpty = TextUtils.isEmpty(firstPaymentEntity.orderNo)
        if (googleOrderNoSame && !orderNoEmpty) {
            // Writes the server's order number onto the passed GoogleOrder object.
            googleOrder.orderNo = firstPaymentEntity.orderNo
            dataReportClient.reportSuccess(
                "Reissue",
                "Reissuing order succeed",
                firstPaymentEntity.toString(),
                filterFirstPaymentAmount(firstPaymentParams).toString()
            )
            val currencyAmount = "0"
            // Currency, txid and goods_id are read after filterFirstPaymentAmount has run. That
            // call removes only amount, so these three keys are still present.
            val currencyType = firstPaymentParams["currency"]?.toString() ?: ""
            val paymentType = "Googlepay"
            val transactionId = firstPaymentParams["txid"]?.toString() ?: ""
            var pID = ""
            pID = firstPaymentParams["goods_id"]?.toString() ?: ""
            // The attribution report is skipped when no attribution instance exists. It always
            // sends "0" as currencyAmount.
            ComboInternal.attributionInternal()?.run {
                reportPay(
                    mapOf(
                        "currencyAmount" to currencyAmount,
                        "currencyType" to currencyType,
                        "paymentType" to paymentType,
                        "transactionId" to transactionId,
                        "productID" to pID
                    )
                )
            }
            return Observable.just(true)
        }

        // When both checks fail, the message reads "google orderNo weren't same,sdk orderNo were
        // empty".
        var errorMsg = ""
        if (!googleOrderNoSame) {
            errorMsg += "google orderNo weren't same,"
        }
        if (orderNoEmpty) {
            errorMsg += "sdk orderNo were empty"
        }
        dataReportClient.reportFailure("Reissue", null,
            "Reissuing order failed | $errorMsg", filterFirstPaymentAmount(firstPaymentParams).toString())
        // Emitting false, rather than an error, makes serialFinish skip acknowledge, and the
        // caller receives false.
        return Observable.just(false)
    }

    fun destroy() {
        // clear unsubscribes the tracked acknowledge subscriptions and leaves the composite usable
        // for later adds.
        compositeSubscription.clear()
    }
}
