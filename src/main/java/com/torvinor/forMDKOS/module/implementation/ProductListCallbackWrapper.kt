package com.torvinor.forMDKOS.module.implementation

import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.goodsplat.cache.ChannelProductCacheManager
import com.torvinor.framework.utils.ComboLog

/**
 * Used when the cache could not serve the list: the fetched prices go into the channel cache and
 * on to the game's callback.
 */
class ProductListCallbackWrapper(
    private val callback: ProductPriceCallback,
    private val productList: List<String>,
) : ProductPriceCallback {

    override fun onSuccess(entities: List<ProductPriceEntity>, isCacheHit: Boolean) {
        ChannelProductCacheManager.saveDataToChannelCache(entities)
        callback.onSuccess(entities, isCacheHit)
    }

    override fun onFailed(desc: String) {
        ComboLog.w("getProductList of $productList failed: $desc")
        callback.onFailed(desc)
    }
}
