/*
 * Holds one store product's details in mutable fields, all null except price, which is 0 until
 * set; toMap copies them into a map keyed by the field names.
 */
package com.dalvivex.sdk.platform.entity

/**
 * The store's info of one product the game set (its price in the smallest unit).
 */
class ProductInfoEntity {
    var productIdentifier: String? = null
    var price: Long = 0
    var rawPrice: String? = null
    var currencyCode: String? = null
    var currencySymbol: String? = null
    var countryCode: String? = null
    var localizedTitle: String? = null
    var localizedDescription: String? = null

    /**
     * Unlike ProductPriceEntity's map, this one includes currencySymbol and keys the id as
     * productIdentifier.
     */
    fun toMap(): Map<String?, Any?> = mapOf(
        "productIdentifier" to productIdentifier,
        "price" to price,
        "rawPrice" to rawPrice,
        "currencyCode" to currencyCode,
        "currencySymbol" to currencySymbol,
        "countryCode" to countryCode,
        "localizedTitle" to localizedTitle,
        "localizedDescription" to localizedDescription
    )
}
