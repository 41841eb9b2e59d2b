/*
 * Holds one payment request's fields in a mutable data class, where only amount is required and
 * non-null.
 */
package com.torvinor.forMDKOS.data

/**
 * Generated equality and hash cover all twelve properties, so changing any var alters the hash
 * code.
 */
data class PayData(
    var amount: Int,
    var gameProductId: String?,
    var productName: String?,
    var productDesc: String?,
    var expand: String?,
    var orderId: String?,
    var currency: String?,
    var foreignSerial: String?,
    var encodeOrder: String?,
    var goodsPlat: String?,
    var bizMeta: String?,
    var priceTier: String?
) {

}
