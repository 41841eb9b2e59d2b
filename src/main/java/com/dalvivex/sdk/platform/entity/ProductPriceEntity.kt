package com.dalvivex.sdk.platform.entity

/**
 * The store's price of one product, as the game receives it in the product list.
 */
class ProductPriceEntity {
    var productId: String? = null
    var price: String? = null
    var rawPrice: String? = null
    var currencyCode: String? = null
    var currencySymbol: String? = null
    var countryCode: String? = null
    var localizedTitle: String? = null
    var localizedDescription: String? = null

    fun toMap(): Map<String?, Any?> = mapOf(
        "productId" to productId,
        "price" to price,
        "rawPrice" to rawPrice,
        "currencyCode" to currencyCode,
        "countryCode" to countryCode,
        "localizedTitle" to localizedTitle,
        "localizedDescription" to localizedDescription
    )
}
