/*
 * Turns a pay request into a web checkout page that is ready to open. execute first calls
 * prepareCheckoutOrder, which needs the SKU details in state and the first non-Google pay plat in
 * the reply with its price tier. It writes currency and amount onto the host and then creates the
 * order through the host. The mapped result builds a session on the host, registers it for a
 * holder id, and builds page params from the same context. A missing input ends the Observable
 * with an OSException.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.core.util.CheckoutPrepResult
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutSessionRegistry
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutUrlBuilder
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import rx.Observable

/**
 * 处理 Web Checkout 支付方式
 *
 * 这是在 GooglePayClient 内部的一个逻辑拆分，使用大量 host.xxx() 方法
 * 和使用 state（即 PayFlowState） 里的变量
 */
class WebCheckoutFlow(
    private val host: GooglePayClient
) {

    fun execute(
        hostActivity: Activity,
        payModel: PayModel,
        state: PayFlowState,
        reply: ListAppPayPlatReply
    ): Observable<PayFlowOutcome> {
        // Session creation and registration run only after the order Observable emits, so a failed
        // order never registers a session.
        return prepareCheckoutOrder(payModel, state, reply)
            .map { result ->
                val session = host.createWebCheckoutSession(
                    hostActivity,
                    payModel,
                    result.ctx,
                    result.skuDetails,
                    result.createOrderEntity.cluster
                )
                // The outcome carries the holder id instead of the session, so whoever opens the
                // page must look the session up in the registry by this id.
                val holderId = WebCheckoutSessionRegistry.register(session)
                // productId, productName and priceTier are read from the host when the order
                // result arrives, not when execute is called.
                val params = WebCheckoutUrlBuilder.buildParams(
                    result.ctx,
                    result.createOrderEntity,
                    host.productId,
                    host.productName,
                    host.priceTier
                )
                PayFlowOutcome.ReadyToCheckoutPage(params, holderId)
            }
    }

    /**
     * 为 Web Checkout 路径创建订单
     * 只做正常流程的逻辑，不是正常流程的就直接返回 Observable.error()
     */
    private fun prepareCheckoutOrder(
        payModel: PayModel,
        state: PayFlowState,
        reply: ListAppPayPlatReply
    ): Observable<CheckoutPrepResult> {
        // Checks run in this order: SKU details, then cashier plat, then price tier. Only the last
        // two send a failure report before returning the error.
        val skuDetails = state.skuDetails
        if (skuDetails == null) {
            return Observable.error(OSException("skuDetails not available"))
        }
        // The comparison ignores case. For plats [GooglePlay, X, Y], X is chosen because it is the
        // first that matches neither Google display name.
        val cashierPlat = reply.payPlats.firstOrNull { info ->
            !info.name.equals(PayPlat.GooglePlay.displayName, true) &&
                !info.name.equals(PayPlat.GoogleExternalOffers.displayName, true)
        }
        if (cashierPlat == null) {
            host.reportClient.reportFailure("ExternalPaymentDispatch", null,
                "WebCheckout: no cashier plat found in pay_plats")
            return Observable.error(OSException("No cashier plat found in pay_plats"))
        }
        val priceTier = cashierPlat.priceTier
        if (priceTier == null) {
            MDKOSTracker.trackListAppPayPlat(1, 2)
            host.reportClient.reportFailure("ExternalPaymentDispatch", null,
                "WebCheckout: chosen_plat.price_tier is null for ${cashierPlat.name}")
            return Observable.error(OSException("chosen_plat.price_tier is null"))
        }
        val ctx = WebCheckoutUrlBuilder.CheckoutPageContext(
            skuDetails.priceCurrencyCode,
            reply,
            cashierPlat,
            priceTier
        )
        // These host fields are set before the order is requested, and they stay set even if
        // createOrder later fails.
        host.currency = ctx.chosenPriceTier.currency
        // A price string that does not parse as an Int sets amount to 0.
        host.amount = ctx.chosenPriceTier.price.toIntOrNull() ?: 0

        val orderParams = host.getOrderParamsForWebCheckout(payModel, ctx)
        // The local ctx and skuDetails are bundled with the created order entity, so execute gets
        // all three from one emission.
        return host.createOrder(payModel, orderParams, 18)
            .map { result -> CheckoutPrepResult(ctx, result.createOrderEntity, skuDetails) }
    }
}
