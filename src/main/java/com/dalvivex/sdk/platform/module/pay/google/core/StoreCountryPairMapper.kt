package com.dalvivex.sdk.platform.module.pay.google.core

import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat

/**
 * Pairs each product detail with the resolved store country.
 */
internal class StoreCountryPairMapper(private val storeCountry: String) :
    Function1<ProductDetailCompat, Pair<String, ProductDetailCompat>> {

    /**
     * Every product detail is paired with the same country fixed at construction, which may be
     * empty.
     */
    override fun invoke(compat: ProductDetailCompat): Pair<String, ProductDetailCompat> =
        storeCountry to compat
}
