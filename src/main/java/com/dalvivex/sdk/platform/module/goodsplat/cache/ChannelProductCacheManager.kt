package com.dalvivex.sdk.platform.module.goodsplat.cache

import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import java.util.concurrent.ConcurrentHashMap

/**
 * The store prices last fetched from the channel in this process, by product id. A product list
 * is served from here only when every product in it has a price here.
 */
object ChannelProductCacheManager {

    private val prices = ConcurrentHashMap<String, ProductPriceEntity>()

    /** The cached prices of the products in list order, or null when any of them has none. */
    @JvmStatic
    fun retrievalDataFromChannelCache(productList: List<String>): List<ProductPriceEntity>? {
        if (productList.isEmpty()) return null
        return productList.map { prices[it] ?: return null }
    }

    @JvmStatic
    fun saveDataToChannelCache(entities: List<ProductPriceEntity>) {
        entities.forEach { entity -> entity.productId?.let { prices[it] = entity } }
    }
}
