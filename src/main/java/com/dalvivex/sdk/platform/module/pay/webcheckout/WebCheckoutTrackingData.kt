/*
 * Carries order, goods, amount and create-order result fields for a web checkout; each defaults to
 * empty, zero or false.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout

data class WebCheckoutTrackingData(
    val orderNum: String = "",
    val goodsId: String = "",
    val currency: String = "",
    val amount: Int = 0,
    val ifOutBuy: Boolean = false,
    val payLifecycleId: String = "",
    val createOrderRetcode: Int = 0,
    val createOrderMessage: String = "",
)
