/*
 * Mutable holder shared across the steps of a payment flow. Reading skuDetailsObservable before it
 * is assigned throws UninitializedPropertyAccessException.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.util

import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import rx.Observable

class PayFlowState {
    lateinit var skuDetailsObservable: Observable<ProductDetailCompat>
    var skuDetails: ProductDetailCompat? = null
    var listAppPayPlatReply: ListAppPayPlatReply? = null
    var storeCountry: String? = null
    /**
     * Starts as a fresh order rather than null.
     */
    var googleOrder: GoogleOrder = GoogleOrder()
}
