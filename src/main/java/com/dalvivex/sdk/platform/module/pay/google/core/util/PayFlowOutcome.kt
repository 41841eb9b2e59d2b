/*
 * Sealed set of results a payment flow ends in, so an exhaustive when over it must handle all
 * three cases.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.util

import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutUrlBuilder

sealed interface PayFlowOutcome {
    /**
     * Billing has already completed, so only the order number is carried on.
     */
    data class GooglePlayBillingFinished(
        val orderNo: String,
    ) : PayFlowOutcome

    data class ReadyToCheckoutPage(
        val checkoutPageParams: WebCheckoutUrlBuilder.CheckOutPageParams,
        val sessionId: String,
    ) : PayFlowOutcome

    data class ReadyToLaunchExternalOffer(
        val topUpCenterUrl: String,
        val externalTransactionToken: String,
    ) : PayFlowOutcome
}
