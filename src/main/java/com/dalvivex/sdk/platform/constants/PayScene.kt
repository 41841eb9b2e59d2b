/*
 * Lists the steps of a payment flow. They run from PayStart through sku query, order creation,
 * billing launch, verification and consumption to PayEnd, plus steps of an external-offer path
 * with its fallback and error cases.
 */
package com.dalvivex.sdk.platform.constants

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 支付流程中的场景
 */
enum class PayScene {
    PayStart,
    PayQuerySkuDetails,
    CreateOrder,
    LaunchBilling,
    PayVerify,
    PayConsume,
    PayEnd,
    GetBillingConfig,
    ListAppPayPlat,
    ExternalPaymentDispatch,
    EnsureExternalOfferEnabled,
    ExternalOfferCheckAvailability,
    ExternalOfferGetToken,
    ExternalOfferSubmitToken,
    ExternalOfferLaunchDisclosure,
    ExternalOfferLaunchBrowser,
    BillingClientRebuild,
    ExternalPaymentFallbackGpb,
    ExternalPaymentError;

    companion object {
         @JvmField
         var m__m:RuntimeDirector? = null
    }
}
