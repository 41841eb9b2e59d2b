/*
 * Runs a Google Play purchase for one product and, when Web Checkout is enabled, may route it to
 * an External Offers browser purchase or a Web Checkout (cashier) page instead. startPayFlow
 * queries the SKU details once, caches them in a PayFlowState, and then either runs
 * GooglePlayBillingFlow directly or calls dispatchExternalPaymentFlow. That path asks billing for
 * the store country, calls listAppPayPlat and picks a sub-flow from the returned plats. Each path
 * yields a PayFlowOutcome that is handled on the main thread; errors either fall back to standard
 * billing, rebuilding the BillingClient where needed, or reach handlePayFlowError, which ends in
 * onSuccess, onCancel or onFailure. The SKU query overwrites amount, currency and product name,
 * and later order params, tracking maps and Web Checkout sessions read those fields.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.TokenInvalidAction
import com.landaRen.support.http.APIException
import com.landaren.combo.MHYCombo
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.interf.IAttributionModuleInternal
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GameConfig
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply
import com.dalvivex.sdk.platform.module.other.passport.VerifyWebManager
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.CreateOrderResult
import com.dalvivex.sdk.platform.module.pay.google.core.util.ListAppPayPlatFailedException
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import com.dalvivex.sdk.platform.module.pay.google.core.util.PaymentFlowConfig
import com.dalvivex.sdk.platform.module.pay.webcheckout.JwtReloadResult
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutSession
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutSessionRegistry
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutTrackingData
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutUrlBuilder
import com.dalvivex.sdk.platform.module.pay.webcheckout.ui.WebCheckoutFrontendLauncher
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.Subscriptions

open class GooglePayClient : AbstractPayClient() {

    /**
     * The "1" here is passed to GoogleQueryProductDetail and is copied onto each created order in
     * onCreateOrderSuccess.
     */
    init {
        productType = "1"
    }

    /** Whether the current pay order entered the Web Checkout flow. Used to select trackPayType. */
    private var isWebCheckoutFlow: Boolean = false

    // ======== Reporting helper ========

    /** Returns the [BusinessDataReportClient] of this pay client. */
    internal val reportClient: BusinessDataReportClient
        get() = dataReportClient

    /**
     * Reads 18 after startPayFlow has dispatched to Web Checkout or External Offers, and 2
     * otherwise. The flag is reset at the start of each flow and again when a Web Checkout session
     * falls back to billing.
     */
    override val trackPayType: Int
        get() = if (isWebCheckoutFlow) 18 else 2

    /**
     * create order params for GPB path（standard）
     */
    internal open fun getOrderParams(payModel: PayModel): Map<String, Any?> {
        // The country falls back to "CHN" when CountryUtils returns null, and the currency falls
        // back to empty. No price tier or lifecycle id is sent on this path.
        return buildOrderParams(payModel, CountryUtils.getCountry() ?: "CHN", PayPlat.GooglePlay.displayName, currency ?: "", amount, null, null)
    }

    /**
     * create order params for WebCheckout path (dynamic payPlat/priceTier/amount/region)
     */
    internal fun getOrderParamsForWebCheckout(payModel: PayModel, ctx: WebCheckoutUrlBuilder.CheckoutPageContext): Map<String, Any?> {
        // Country, plat, currency and amount come from the tier the cashier chose. The price
        // string is parsed as a whole number, so "499" becomes 499 and a string that does not
        // parse, such as "4.99", becomes 0.
        return buildOrderParams(payModel, ctx.chosenPriceTier.country, ctx.chosenPlat.name, ctx.chosenPriceTier.currency, ctx.chosenPriceTier.price.toIntOrNull() ?: 0, priceTier, LifecycleIdHelper.paymentLifecycleId)
    }

    /**
     * Shared by both paths, so the two request shapes differ only in the arguments passed. The
     * fourth argument is always the empty string here.
     */
    private fun buildOrderParams(payModel: PayModel, country: String, payPlat: String, currency: String, amount: Int, priceTier: String?, lifecycleId: String?): Map<String, Any?> {
        return payModel.getCreateOrderParams(country, orderId, payPlat, "", currency, amount, productId, productName, notifyUrl, goodsPlat, bizMeta, expend, priceTier = priceTier, lifecycleId = lifecycleId)
    }

    /**
     * query sku detail data
     *
     * @param agent
     */
    internal fun querySkuDetail(agent: GoogleIABAgent): Observable<ProductDetailCompat> {
        // The observable is cold: each subscription starts a new query, so startPayFlow wraps it
        // in take(1) and cache(). The subscriber is attached before queryProductDetails runs, so
        // the result has a listener when it arrives.
        return Observable.create(Observable.OnSubscribe { sub ->
            val googleQueryProductDetail = GoogleQueryProductDetail(productId, productType)
            // Results for this query flow through the subscriber below, not through the return
            // value of queryProductDetails.
            googleQueryProductDetail.skuWithSkuDetails.subscribe(getSkuDetailSubscriber(sub))
            dataReportClient.reportStarting("PayQuerySkuDetails", "Querying SKU details for productId=$productId")
            agent.queryProductDetails(googleQueryProductDetail)
        })
    }

    /**
     * Only the map entry whose key equals productId is used, and other keys are ignored. On a
     * match, the product fields are rewritten before the value is emitted. The stream never calls
     * onCompleted, so callers depend on take(1) to finish.
     */
    private fun getSkuDetailSubscriber(sub: Subscriber<in ProductDetailCompat>) = object :
        NoContextSubscriber<Map<String, ProductDetailCompat>>() {
        override fun call(productDetailCompatMap: Map<String, ProductDetailCompat>) {
            // For example, a map holding keys "a" and productId emits the productId entry. An
            // empty map falls through to the error below.
            for ((key, value) in productDetailCompatMap) {
                if (TextUtils.equals(key, productId)) {
                    fixProductInfo(value)
                    addBaseReportData()
                    dataReportClient.reportSuccess("PayQuerySkuDetails", "Querying skuDetails succeed", value.toString())
                    sub.onNext(value)
                    return
                }
            }
            // A missing product ends the stream with a localized OSException instead of leaving
            // the subscriber waiting.
            val e: Throwable = OSException(OSTools.getString("cant_query_product_Info"))
            dataReportClient.reportFailure("PayQuerySkuDetails", e, "Querying skuDetails failed | not find  product with the same productId")
            sub.onError(e)
        }

        // Query errors are logged by the base subscriber first, then reported and passed on to the
        // outer subscriber.
        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            dataReportClient.reportFailure("PayQuerySkuDetails", throwable, "Querying skuDetails failed |")
            sub.onError(throwable)
        }
    }

    /**
     * 对商品信息进行一定的矫正
     * @param productDetailCompat
     */
    private fun fixProductInfo(productDetailCompat: ProductDetailCompat) {
        // The amount is whatever GoogleOrderUtils.getRealAmount returns, truncated by toInt().
        // Every later order request, tracking map and report uses these values instead of the
        // caller's.
        amount = GoogleOrderUtils.getRealAmount(productDetailCompat).toInt()
        productName = productDetailCompat.title
        productDesc = productDetailCompat.description
        // 强制将币种改为币种原始代码
        currency = productDetailCompat.priceCurrencyCode
    }

    // region External Offers: orchestration flow methods

    /**
     * Start the payment flow: query SKU → decide flow by config → execute sub-flow → handle outcome.
     */
    override fun startPayFlow(activity: Activity, payModel: PayModel) {
        // Cleared so that a previous run's Web Checkout dispatch does not change trackPayType for
        // this one.
        isWebCheckoutFlow = false
        // Must run before any step that reads LifecycleIdHelper.paymentLifecycleId, such as order
        // creation tracking and Web Checkout tracking data.
        LifecycleIdHelper.initPaymentLifecycleId(LifecycleIdHelper.AREA.OS, SDKInfo.deviceId())
        dataReportClient.reportStarting("PayStart", "Payment flow starting: productId=$productId, webCheckout=${PaymentFlowConfig.isWebCheckoutEnabled()}")
        val payAgent = GoogleIABAgent.INSTANCE
        val flowState = PayFlowState()
        val gpbFlow = GooglePlayBillingFlow(this)

        // query SKU detail and apply to state
        val skuDetailObservable = querySkuDetail(payAgent).take(1)
            .doOnNext { sku -> flowState.skuDetails = sku }.cache()
        // The same cached observable is shared with every sub-flow. The billing query therefore
        // runs at most once per payment, and late subscribers replay the stored value without
        // running doOnNext again.
        flowState.skuDetailsObservable = skuDetailObservable

        // WebCheckout feature gate
        val payFlow: Observable<PayFlowOutcome> = if (PaymentFlowConfig.isWebCheckoutEnabled()) {
            // With the gate on, the billing flow is reached only through fallbacks or a single
            // GooglePlay plat.
            dispatchExternalPaymentFlow(activity, payModel, payAgent, flowState, gpbFlow)
        } else {
            // Maps the order number to the same outcome type, so both branches share the handler
            // below.
            gpbFlow.execute(activity, payModel, payAgent, flowState).map { orderNo ->
                PayFlowOutcome.GooglePlayBillingFinished(orderNo) as PayFlowOutcome
            }
        }
        // Only the first outcome is handled. It is delivered on the main thread because each
        // branch finishes the activity or starts UI.
        payFlow.take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(object : NoContextSubscriber<PayFlowOutcome>() {
            override fun call(outcome: PayFlowOutcome) {
                when (outcome) {
                    is PayFlowOutcome.GooglePlayBillingFinished -> {
                        dataReportClient.reportSuccess("PayEnd", "Payment completed via GPB", "orderNo=${outcome.orderNo}")
                        // The activity is finished before the success callback fires.
                        activity.finish()
                        onSuccess(outcome.orderNo)
                    }
                    is PayFlowOutcome.ReadyToCheckoutPage -> {
                        // Set from here on so that trackPayType reports 18 for the rest of this
                        // order.
                        isWebCheckoutFlow = true
                        dataReportClient.reportSuccess("PayEnd", "Payment dispatched to WebCheckout", "sessionId=${outcome.sessionId}")
                        val finalUrl = WebCheckoutUrlBuilder.buildUrl(outcome.checkoutPageParams)
                        // Unlike the billing branch, this branch leaves the activity open and
                        // reports no result; the result comes later through the
                        // WebCheckoutPaySession callbacks.
                        WebCheckoutFrontendLauncher.launch(activity, finalUrl, outcome.sessionId)
                    }
                    is PayFlowOutcome.ReadyToLaunchExternalOffer -> {
                        isWebCheckoutFlow = true
                        dataReportClient.reportSuccess("PayEnd", "Payment dispatched to External Offers browser")
                        // The browser success callback only finishes the activity and does not
                        // call onSuccess. Browser errors go through the same handler as flow
                        // errors.
                        ExternalOfferFlow(this@GooglePayClient).launchInBrowser(activity, outcome.topUpCenterUrl, outcome.externalTransactionToken,
                            { activity.finish() },
                            { throwable: Throwable -> handlePayFlowError(activity, throwable) })
                    }
                }
            }

            // Reached only by errors that handleExternalPaymentError did not turn into a fallback
            // outcome.
            override fun handleOnError(throwable: Throwable) {
                handlePayFlowError(activity, throwable)
            }
        })
    }

    // region External Payment Flow dispatch / fallback / error

    /**
     * External Payment flow: getBillingConfig(country) → SKU(for country) → listAppPayPlat → dispatch.
     */
    private fun dispatchExternalPaymentFlow(activity: Activity, payModel: PayModel, payAgent: GoogleIABAgent, flowState: PayFlowState, gpbFlow: GooglePlayBillingFlow): Observable<PayFlowOutcome> {
        // Steps run in order: billing country, cached SKU, listAppPayPlat, dispatch. Any error
        // left at the end passes through handleExternalPaymentError.
        ComboLog.d("[ExternalPayFlow] === FLOW START === productId=$productId, priceTier=$priceTier, resolvedProgram=${payAgent.resolvedProgram}")
        // The token is read once at the start and may be null when there is no pay account. It is
        // sent as game_token.
        val sdkToken = AccountUtils.getAccountInfo4Pay()?.token
        dataReportClient.reportStarting("GetBillingConfig", "Querying billing country")

        // A failed or null country query does not stop the flow: both become "", and
        // listAppPayPlat is still called with an empty store_country.
        return ComboLog.d("[ExternalPayFlow] Step 1: getBillingConfigAsync → querying store country...")
            .let { payAgent.queryBillingCountry().take(1) }.map { country -> country ?: ""
            }.onErrorResumeNext { e ->
                ComboLog.w("[ExternalPayFlow] Step 1 FAILED: getBillingConfigAsync error: ${e.message}")
                dataReportClient.reportFailure("GetBillingConfig", e, "getBillingConfigAsync failed: ")
                Observable.just("")
            }
            // Step 2: remember the store country and pair it with the queried SKU
            .flatMap { storeCountry ->
                flowState.storeCountry = storeCountry
                // Pairs the country with the cached SKU, so this wait does not start a second
                // product query.
                flowState.skuDetailsObservable.map { skuDetail -> Pair(storeCountry, skuDetail) }
            }

            .observeOn(AndroidSchedulers.mainThread())

            // Step 3: listAppPayPlat with store_country + store_currency, showing a loading toast while waiting
            .flatMap { (storeCountry, sku) ->
                ComboLog.d("[ExternalPayFlow] Step 2 OK: SKU currency=${sku.priceCurrencyCode}, price=${sku.price}")
                // This runs on the main thread because of the observeOn just above, which this UI
                // call needs.
                ReplaceableUIManager.showToastWithLoading(OSTools.getString("loading"))
                val timeoutSeconds = PaymentFlowConfig.getTimeoutSeconds()
                dataReportClient.reportStarting("ListAppPayPlat", "Requesting listAppPayPlat")
                ComboLog.d("[ExternalPayFlow] Step 3: listAppPayPlat → storeCountry=$storeCountry, storeCurrency=${sku.priceCurrencyCode}, timeout=${timeoutSeconds}s")
                // The store currency comes from the SKU, for example the store's currency code,
                // not from the game's requested currency.
                listAppPayPlat(sku.priceCurrencyCode, storeCountry, sdkToken, timeoutSeconds.toLong())
                    .doOnNext({ reply ->
                        ComboLog.d("[ExternalPayFlow] Step 3 OK: listAppPayPlat reply=$reply") }).doOnError({ throwable ->
                        ComboLog.w("[ExternalPayFlow] Step 3 FAILED: listAppPayPlat error: ${throwable.message}") })
                    .map { reply -> Triple(storeCountry, sku, reply) } .onErrorResumeNext { e ->
                        dataReportClient.reportFailure("ListAppPayPlat", e, "listAppPayPlat failed: ")
                        // Every listAppPayPlat error, timeouts included, is wrapped in
                        // ListAppPayPlatFailedException. The top-level handler then falls back to
                        // billing instead of failing the payment.
                        Observable.error<Triple<String, ProductDetailCompat, ListAppPayPlatReply>>(ListAppPayPlatFailedException(e))
                    }
            }

            // Dispatch to pay plat routing
            .flatMap { (_, _, payPlatReply) ->
                dispatchOnPayPlats(activity, payModel, payAgent, flowState, gpbFlow, payPlatReply)
            }

            // Top-level catch
            .onErrorResumeNext { t ->
                handleExternalPaymentError(activity, payModel, payAgent, flowState, gpbFlow, t)
            }
    }

    /**
     * Dispatch based on list size: ≥2 → WebCheckout(Cashier), ==1 → by plat name (External Offers, GPB or WebCheckout),
     * empty → ListAppPayPlatFailedException, which falls back to GPB.
     */
    internal fun dispatchOnPayPlats(activity: Activity, payModel: PayModel, payAgent: GoogleIABAgent, flowState: PayFlowState, gpbFlow: GooglePlayBillingFlow, reply: ListAppPayPlatReply): Observable<PayFlowOutcome> {
        // Examples: two plats go to Web Checkout; a single plat matching the GoogleExternalOffers
        // display name, compared case-insensitively, goes to External Offers; a single GooglePlay
        // plat goes to billing; any other single plat goes to Web Checkout.
        val list = reply.payPlats
        // The currency here is the store currency written by fixProductInfo, not the caller's
        // original value.
        val trackParams = hashMapOf("goods_id" to (productId ?: ""), "currency" to (currency ?: ""), "amount" to amount.toString(), "store_country" to (flowState.storeCountry ?: ""))
        ComboLog.d("[ExternalPayFlow] Step 4: Dispatch → platCount=${list.size}, plats=[${list.joinToString { it.name }}]")
        if (list.isEmpty()) {
            ComboLog.w("[ExternalPayFlow] Step 4 DISPATCH: pay_plats is EMPTY → fallback GPB")
            MDKOSTracker.trackListAppPayPlat(1, 2, trackParams)
            dataReportClient.reportFailure("ExternalPaymentDispatch", null, "Dispatch failed: pay_plats is empty")
            // An empty list is raised as the same exception type as a request failure, so
            // handleExternalPaymentError falls back to billing. It also sends the same tracking
            // code 2 as a failed request.
            return Observable.error(ListAppPayPlatFailedException(RuntimeException("pay_plats is empty")))
        }
        return when {
            list.size >= 2 -> {
                ComboLog.d("[ExternalPayFlow] Step 4 DISPATCH: >=2 plats → WebCheckout (Cashier)")
                MDKOSTracker.trackListAppPayPlat(1, 11, trackParams)
                dataReportClient.reportSuccess("ExternalPaymentDispatch", "Dispatch → WebCheckout (multi-plat)", "platCount=${list.size}")
                WebCheckoutFlow(this).execute(activity, payModel, flowState, reply)
            }
            else -> {
                val singlePlat = list[0].name
                ComboLog.d("[ExternalPayFlow] Step 4 DISPATCH: single plat='${singlePlat}'")
                when {
                    singlePlat.equals(PayPlat.GoogleExternalOffers.displayName, true) -> {
                        ComboLog.d("[ExternalPayFlow] Step 4 DISPATCH: → External Offers flow")
                        MDKOSTracker.trackListAppPayPlat(1, 12, trackParams)
                        dataReportClient.reportSuccess("ExternalPaymentDispatch", "Dispatch → External Offers", "plat=$singlePlat")
                        ExternalOfferFlow(this).execute(activity, flowState)
                    }
                    singlePlat.equals(PayPlat.GooglePlay.displayName, true) -> {
                        MDKOSTracker.trackListAppPayPlat(1, 10, trackParams)
                        dataReportClient.reportSuccess("ExternalPaymentDispatch", "Dispatch → GPB (single googleplay plat)", "plat=$singlePlat")
                        fallbackToGpb(activity, payModel, payAgent, flowState, gpbFlow)
                    }
                    else -> {
                        MDKOSTracker.trackListAppPayPlat(1, 11, trackParams)
                        dataReportClient.reportSuccess("ExternalPaymentDispatch", "Dispatch → WebCheckout (single cashier plat)", "plat=$singlePlat")
                        WebCheckoutFlow(this).execute(activity, payModel, flowState, reply)
                    }
                }
            }
        }
    }

    /**
     * Fallback to GPB, rebuilding the BillingClient first when an external program was resolved.
     */
    private fun fallbackToGpb(activity: Activity, payModel: PayModel, payAgent: GoogleIABAgent, flowState: PayFlowState, gpbFlow: GooglePlayBillingFlow): Observable<PayFlowOutcome> {
        // When the agent has resolved an external program, the billing chain is placed behind the
        // rebuild with flatMap. It is then subscribed only after a rebuilt client is emitted, and
        // a failed rebuild ends the chain with the rebuild error.
        var chain: Observable<PayFlowOutcome> = gpbFlow.execute(activity, payModel, payAgent, flowState)
            .map { orderNo -> PayFlowOutcome.GooglePlayBillingFinished(orderNo) as PayFlowOutcome }
        if (payAgent.resolvedProgram != null) {
            val gpb = chain
            chain = rebuildToStandardGpb(payAgent).flatMap { gpb }
        }
        return chain
    }

    /**
     * Decides per error type whether to fall back to billing, rebuild and fail, or fail directly.
     * Whatever error is returned goes on to handlePayFlowError.
     */
    private fun handleExternalPaymentError(activity: Activity, payModel: PayModel, payAgent: GoogleIABAgent, flowState: PayFlowState, gpbFlow: GooglePlayBillingFlow, t: Throwable): Observable<PayFlowOutcome> {
        ComboLog.w("[ExternalPayFlow] ERROR HANDLER: ${t.javaClass.simpleName}: ${t.message}")
        return when (t) {
            is ExternalOfferUserCanceledException -> {
                // A cancel is returned unchanged so that handlePayFlowError reports onCancel
                // rather than a failure.
                ComboLog.w("[ExternalPayFlow] ERROR: user canceled disclosure dialog → stopping flow (no GPB fallback)")
                dataReportClient.reportFailure("ExternalPaymentError", t, "user canceled disclosure dialog: ")
                Observable.error(t)
            }
            is ListAppPayPlatFailedException -> {
                ComboLog.w("ListAppPayPlat failed, fallback to GPB: ${t.cause?.message ?: t.message}")
                dataReportClient.reportFailure("ExternalPaymentFallbackGpb", t, "listAppPayPlat failed, fallback GPB: ")
                fallbackToGpb(activity, payModel, payAgent, flowState, gpbFlow)
            }
            is ExternalOfferException -> {
                when {
                    ExternalOfferFlow.shouldFallbackToGpb(t) -> {
                        ComboLog.w("[ExternalPayFlow] ERROR: ExternalOffer failed (code=${t.responseCode}), falling back to GPB")
                        dataReportClient.reportFailure("ExternalPaymentFallbackGpb", t, "ExternalOffer failed (code=${t.responseCode}), fallback GPB: ")
                        // Unlike fallbackToGpb, this branch rebuilds whether or not
                        // resolvedProgram is set.
                        rebuildToStandardGpb(payAgent).flatMap { gpbFlow.execute(activity, payModel, payAgent, flowState) }.map { orderNo -> PayFlowOutcome.GooglePlayBillingFinished(orderNo) as PayFlowOutcome }
                    }
                    ExternalOfferFlow.isServiceDisconnected(t) -> {
                        ComboLog.w("External Offers: SERVICE_DISCONNECTED, restarting BillingClient")
                        dataReportClient.reportFailure("ExternalPaymentError", t, "ExternalOffer SERVICE_DISCONNECTED (code=${t.responseCode}), restarting BillingClient: ")
                        // The payment still ends with the original error once the rebuild
                        // succeeds. If the rebuild itself fails, its error replaces t.
                        rebuildToStandardGpb(payAgent).flatMap { Observable.error<PayFlowOutcome>(t) }
                    }
                    else -> {
                        ComboLog.w("External Offers error (code=${t.responseCode}): ${t.message}")
                        dataReportClient.reportFailure("ExternalPaymentError", t, "ExternalOffer error (code=${t.responseCode}): ")
                        Observable.error(t)
                    }
                }
            }
            else -> {
                dataReportClient.reportFailure("ExternalPaymentError", t, "Unexpected error: ")
                Observable.error(t)
            }
        }
    }

    /**
     * Bridges the agent's callback-based rebuild into an observable. It emits one client and
     * completes, or errors when the callback receives null. Each subscription starts a new
     * rebuild.
     */
    private fun rebuildToStandardGpb(payAgent: GoogleIABAgent): Observable<BillingClient> {
        ComboLog.d("[ExternalPayFlow] BillingClient REBUILD START → target=STANDARD_GPB")
        dataReportClient.reportStarting("BillingClientRebuild", "Rebuilding BillingClient to standard GPB")
        return Observable.create<BillingClient> { sub ->
            payAgent.rebuildForStandardGpb { billingClient ->
                if (billingClient != null) {
                    dataReportClient.reportSuccess("BillingClientRebuild", "BillingClient rebuilt successfully")
                    sub.onNext(billingClient)
                    sub.onCompleted()
                } else {
                    val e = OSException("BillingClient rebuild failed")
                    dataReportClient.reportFailure("BillingClientRebuild", e, "BillingClient rebuild failed: ")
                    sub.onError(e)
                }
            }
        }
    }

    // endregion

    // region Order creation

    internal fun listAppPayPlat(storeCurrency: String, storeCountry: String? = null, gameToken: String? = null, timeoutSeconds: Long? = null): Observable<ListAppPayPlatReply> {
        // Tracks code 1 when called and code 2 on error, and reports nothing to dataReportClient
        // itself, leaving that to the caller. Without a timeout, the client's default call timeout
        // applies.
        ComboLog.d("[ExternalPayFlow] listAppPayPlat API call starting")
        val accountInfo4Pay: AccountEntity? = AccountUtils.getAccountInfo4Pay()
        val gameConfig: GameConfig = SdkConfig.getInstance().gameConfig
        // These tracking values use the current currency field, while the request body uses the
        // storeCurrency argument.
        val trackParams = hashMapOf("goods_id" to (productId ?: ""), "currency" to (currency ?: ""), "amount" to amount.toString(), "store_country" to (storeCountry ?: ""))
        MDKOSTracker.trackListAppPayPlat(1, 1, trackParams)
        val request = ComboNetClient.default().requestWithUrlId("listAppPayPlat")
        if (timeoutSeconds != null) {
            request.withClientConfig {
                callTimeout(timeoutSeconds, TimeUnit.SECONDS)
            }
        }
        // uid and game_token are sent as null when no pay account or token is available.
        val call = request.withRequestConfig {
            it.post(hashMapOf(
                "game_biz" to SDKInfo.gameBiz(),
                "goods_id" to productId,
                "price_tier" to priceTier,
                "store_currency" to storeCurrency,
                "store_country" to storeCountry,
                "uid" to accountInfo4Pay?.uid,
                "game_token" to gameToken
            ))
        }.newCall(ListAppPayPlatReply::class.java)
        return RxJavaObservableAdapter.adapt(call).doOnError {
            MDKOSTracker.trackListAppPayPlat(1, 2, trackParams)
        }
    }

    /**
     * Tracks step 6 before the request, and onCreateOrderSuccess tracks step 7. subscribeOn makes
     * the tracking and the createOrder call start on the main thread.
     */
    internal fun createOrder(payModel: PayModel, params: Map<String, Any?>, trackType: Int, cluster: String? = null): Observable<CreateOrderResult> {
        return Observable.create<CreateOrderResult> { subscriber ->
            dataReportClient.reportStarting("CreateOrder", "Creating order for productId=$productId")
            MDKOSTracker.trackPay(trackType, 6, hashMapOf(
                "extOrderNum" to (orderId ?: ""),
                "if_out_buy" to if (isCloudExtShop) "true" else "false",
                "pay_lifecycle_id" to LifecycleIdHelper.paymentLifecycleId,
                "goods_id" to (productId ?: ""),
                "currency" to (currency ?: ""),
                "amount" to amount
            ))
            // The result, with params and trackType, is handed to CreateOrderSubscriber, which
            // feeds the outer subscriber.
            payModel.createOrder(params, cluster).subscribe(CreateOrderSubscriber(this, payModel, params, trackType, subscriber))
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    /** Errors that get their own handling instead of the generic failure path. */
    internal fun createOrderFailedUniquely(t: APIException): Boolean {
        // By operator precedence this reads (isPayLimit4Janpan && type != 3) || isAi || isPayRisk
        // || isTokenInvalidWhenPay || any age-gate flag.
        return t.isPayLimit4Janpan && SdkConfig.getInstance().currentAccountEntity.type != 3 || t.isAi
                || t.isPayRisk || t.isTokenInvalidWhenPay || t.isAgeGateNeedVPC || t.isAgeGateRestrict
    }

    /**
     * The attribution report is sent before the empty order number check, so it goes out even when
     * the check below throws.
     */
    internal fun onCreateOrderSuccess(params: String, orderEntity: CreateOrderEntity, trackType: Int): GoogleOrder {
        MDKOSTracker.trackPay(trackType, 7, hashMapOf(
            "extOrderNum" to (orderId ?: ""),
            "orderNum" to (orderEntity.orderNo ?: ""),
            "retcode" to 0,
            "if_out_buy" to if (isCloudExtShop) "true" else "false",
            "pay_lifecycle_id" to LifecycleIdHelper.paymentLifecycleId,
            "goods_id" to (productId ?: ""),
            "currency" to (currency ?: ""),
            "amount" to amount
        ))
        val attribution: IAttributionModuleInternal? = ComboInternal.attributionInternal()
        if (attribution != null) {
            val attributionProductId = if (!TextUtils.isEmpty(orderEntity.orderNo)) productId else orderEntity.productId
            attribution.reportOrder(mapOf(
                "currencyAmount" to "0",
                "currencyType" to (orderEntity.currency ?: ""),
                "productID" to (attributionProductId ?: ""),
                "transactionId" to (orderEntity.orderNo ?: "")
            ))
        }
        // An empty order number throws instead of returning, so no GoogleOrder is produced and the
        // failure carries the request params.
        if (TextUtils.isEmpty(orderEntity.orderNo)) {
            val e = OSException("empty orderId!")
            dataReportClient.reportFailure("CreateOrder", e, "Creating order failed | ", params)
            throw e
        }
        // productId and productType from this client overwrite the server values before conversion
        // into a GoogleOrder.
        orderEntity.productId = productId
        orderEntity.productType = productType
        dataReportClient.reportSuccess("CreateOrder", "Creating order succeed", orderEntity.toString(), params)
        // Keeps the order number in the report data so that later reports from this client carry
        // it.
        dataReportClient.setData("luckyCatId" to (orderEntity.orderNo ?: ""))
        return GoogleOrderUtils.input(orderEntity)
    }

    // endregion

    // region Error handling

    internal fun handlePayFlowError(activity: Activity, throwable: Throwable?) {
        // The External Offers dialog cancel is checked first and never reaches onFailure or the
        // API error screens.
        if (throwable is ExternalOfferUserCanceledException) {
            dataReportClient.reportFailure("PayEnd", throwable, "Payment ended: user canceled External Offers dialog: ")
            activity.finish()
            onCancel("External Offers: user canceled dialog")
            return
        }
        dataReportClient.reportFailure("PayEnd", throwable, "Payment ended with error: ")
        var handled = false
        val code: Int
        // Only APIException carries a server code. Every other error reports -999 to onFailure.
        if (throwable is APIException) {
            code = throwable.code
            handled = processPayResultAPI(activity, throwable, throwable.describe)
        } else {
            code = -999
        }
        // When processPayResultAPI has taken over, its UI callbacks later finish the activity and
        // call onCancel, so nothing more is done here.
        if (handled) {
            return
        }
        val message = throwable?.message ?: ""
        activity.finish()
        // Comparing with true makes a missing or non-Boolean config entry count as disabled. The
        // billing cancel is then matched by code 1 and the exact message text.
        if (ConfigCenter.prodConfig().config["enable_google_cancel_callback"] == true && throwable is OSException) {
            if (throwable.code == 1 && TextUtils.equals(throwable.message, "Launching billing failed | user canceled")) {
                onCancel("Launching billing failed | user canceled")
                return
            }
        }
        onFailure(getErrMsg(throwable), message, code)
    }

    /**
     * Handles API errors that need their own UI; returns true when the error was taken over.
     */
    private fun processPayResultAPI(activity: Activity, throwable: APIException, msg: String?): Boolean {
        // Each branch that returns true leaves the finish and onCancel calls to a later UI
        // callback. Returning false lets handlePayFlowError run its generic path.
        if (throwable.isPayLimit4Janpan && SdkConfig.getInstance().currentAccountEntity.type != 3) {
            VerifyWebManager.openJapanPayLimitWeb { _ ->
                activity.finish()
                onCancel(msg)
            }
            return true
        }
        if (throwable.isPayRisk || throwable.isSpecificRisk || throwable.isAi) {
            // The variable is declared before the dialog is built so that the lambdas can dismiss
            // the dialog they belong to. Both button callbacks and the cancel listener end the
            // payment the same way.
            var dialog: OneButtonDialog? = null
            dialog = OneButtonDialog(activity, {
                dialog?.dismiss()
                activity.finish()
                onCancel(msg)
            }, { _, _ ->
                dialog?.dismiss()
                activity.finish()
                onCancel(msg)
            }, "", Icon.getIconPath("sdk/img/nav_close_default.png"), msg, OSTools.getString("tips_button_confirm"))
            dialog.setOnCancelListener {
                dialog?.dismiss()
                activity.finish()
                onCancel(msg)
            }
            dialog.show()
            return true
        }
        if (throwable.isAgeGateNeedVPC || throwable.isAgeGateRestrict) {
            // Only a callback is registered here; it runs later, when the age-gate flow finishes.
            PaymentAgeValidator.ageGateFlowCallback = {
                activity.finish()
                onCancel(msg)
            }
            return true
        }
        // An invalid-token error with an empty message falls through and returns false, so it ends
        // in onFailure.
        if (throwable.isTokenInvalidWhenPay && !msg.isNullOrEmpty()) {
            // For code 115 in a cloud external shop, the login state is invalidated and false is
            // returned, so handlePayFlowError goes on to onFailure with code 115.
            if (isCloudExtShop && throwable.code == 115) {
                (MHYCombo.accountModule() as? IAccountModuleInternal)?.invalidLoginState()
                return false
            }
            TokenInvalidAction.invoke(activity, msg) {
                activity.finish()
                onCancel(msg)
            }
            return true
        }
        return false
    }

    // endregion

    // region Web Checkout(Cashier)

    internal fun createWebCheckoutSession(hostActivity: Activity, payModel: PayModel, ctx: WebCheckoutUrlBuilder.CheckoutPageContext, skuDetails: ProductDetailCompat, cluster: String?): WebCheckoutSession {
        return WebCheckoutPaySession(hostActivity, payModel, ctx, skuDetails, cluster)
    }

    /**
     * An inner class, so it reads the outer order fields at call time and reports through the
     * outer onSuccess, onCancel and onFailure. The host activity is held weakly so that a session
     * kept in WebCheckoutSessionRegistry does not keep the activity alive.
     */
    internal inner class WebCheckoutPaySession(
        hostActivity: Activity,
        private val payModel: PayModel,
        private val ctx: WebCheckoutUrlBuilder.CheckoutPageContext,
        private val skuDetails: ProductDetailCompat,
        private val cluster: String?
    ) : WebCheckoutSession {

        /**
         * Null until attachSessionId is called. release() does nothing while it is null, so
         * calling release repeatedly is harmless.
         */
        private var sessionId: String? = null
        private val hostActivityRef = WeakReference(hostActivity)

        override fun attachSessionId(sessionId: String) {
            this.sessionId = sessionId
        }

        /**
         * Built from the outer fields at each call, so it reflects the latest orderId, currency
         * and amount.
         */
        override fun getTrackingData(): WebCheckoutTrackingData =
            WebCheckoutTrackingData(orderId ?: "", productId ?: "", currency ?: "", amount, isCloudExtShop, LifecycleIdHelper.paymentLifecycleId)

        /**
         * Builds the order params again from the same cashier context and always tracks with type
         * 18, whatever trackPayType currently reads.
         */
        override fun recreateOrderForJwtReload(): Observable<JwtReloadResult> {
            val params = getOrderParamsForWebCheckout(payModel, ctx)
            return createOrder(payModel, params, 18, cluster).map { result ->
                RecreateOrderForJwtReloadMapper(result)
            }
        }

        /**
         * Returns the billing subscription so the caller can cancel it. If the activity is gone,
         * the payment fails at once and the session is released.
         */
        override fun fallbackToGooglePlayBilling(): Subscription {
            isWebCheckoutFlow = false
            val activity = hostActivityRef.get()
            if (activity == null) {
                onFailure("Payment failed: activity no longer available")
                release()
                return Subscriptions.empty()
            }
            val payAgent = GoogleIABAgent.INSTANCE
            val flowState = PayFlowState()
            flowState.skuDetails = skuDetails
            // Reuses the SKU already held by the session in the same cached shape as startPayFlow,
            // so billing starts without a new product query.
            flowState.skuDetailsObservable = Observable.just(skuDetails).take(1).cache()
            return GooglePlayBillingFlow(this@GooglePayClient)
                .execute(activity, payModel, payAgent, flowState).take(1).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NoContextSubscriber<String>() {
                    override fun call(orderNo: String) {
                        activity.finish()
                        onSuccess(orderNo)
                        // The session is released after the result is reported, on both the
                        // success and the error path.
                        this@WebCheckoutPaySession.release()
                    }

                    override fun handleOnError(throwable: Throwable) {
                        handlePayFlowError(activity, throwable)
                        this@WebCheckoutPaySession.release()
                    }
                })
        }

        /**
         * The activity may already be gone, in which case only the callback and the release run.
         */
        override fun onWebCheckoutPaySuccess(orderId: String) {
            hostActivityRef.get()?.finish()
            onSuccess(orderId)
            release()
        }

        override fun onWebCheckoutPayCancel(cancelDesc: String) {
            hostActivityRef.get()?.finish()
            onCancel(cancelDesc)
            release()
        }

        override fun release() {
            // Removes this session from the registry by its id and clears the id, so a second call
            // returns at once.
            val id = sessionId ?: return
            WebCheckoutSessionRegistry.remove(id)
            sessionId = null
        }
    }

    // endregion
}
