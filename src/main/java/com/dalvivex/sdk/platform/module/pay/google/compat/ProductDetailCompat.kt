/*
 * Turns a Play Billing product into flat display and price fields, and gives a way to start its
 * purchase flow. The abstract base holds these fields with defaults. ProductWrapper fills them
 * once in its init block from the product's one-time purchase offer. It keeps the original product
 * to build flow params and to print.
 */
package com.dalvivex.sdk.platform.module.pay.google.compat

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails

abstract class ProductDetailCompat() {
    var productId: String = ""
    var price: String = ""
    var title :String = ""
    var description :String = ""
    var priceCurrencyCode :String = ""
    /**
     * Price in hundredths of the currency unit, e.g. 1,990,000 micros / 10000 = 199; it stays 100
     * when the product has no one-time offer.
     */
    var realAmount :Long = 100
    var currencySymbol: String = ""

    abstract fun setupFlowParamsBuilder(): BillingFlowParams.Builder
    abstract fun isValidPrice(): Boolean

    class ProductWrapper(private val productDetails: ProductDetails) : ProductDetailCompat() {

        init {
            productId = productDetails.productId
            price = productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
            title = productDetails.title
            description= productDetails.description
            priceCurrencyCode=productDetails.oneTimePurchaseOfferDetails?.priceCurrencyCode ?:""
            // micros -> hundredths of the currency unit
            realAmount= productDetails.oneTimePurchaseOfferDetails?.let { it.priceAmountMicros / 10000 } ?: 100
            // Strips ASCII digits, letters and underscores, then literal commas and periods, so
            // "US$1.99" leaves "$"; other characters such as spaces are kept.
            currencySymbol = productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                ?.replace("\\d".toRegex(), "")
                ?.replace("\\w".toRegex(), "")
                ?.replace(",", "")
                ?.replace(".", "")
                ?: ""
        }

        override fun setupFlowParamsBuilder(): BillingFlowParams.Builder {
            // Returns the builder unbuilt so callers can add settings; it carries only this
            // product and sets no offer token.
            return BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails).build()
                )
            )
        }

        override fun isValidPrice(): Boolean {
            // The micros check is null only when there is no one-time offer, and in that case
            // price and currency code are already empty.
            return price.isNotEmpty() && priceCurrencyCode.isNotEmpty() &&
                    productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros != null
        }

        override fun toString(): String {
            return productDetails.toString()
        }
    }

}
