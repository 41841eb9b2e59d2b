package com.torvinor.forMDKOS.module.implementation

import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.goodsplat.cache.ChannelProductCacheManager
import com.torvinor.framework.utils.ComboLog

/**
 * Used when the game already had its prices from the cache: the fetch that follows only refreshes
 * the channel cache, and its outcome is not passed on again.
 */
class ProductListCacheCallbackWrapper(
    private val productList: List<String>,
) : ProductPriceCallback {

    override fun onSuccess(entities: List<ProductPriceEntity>, isCacheHit: Boolean) {
        ChannelProductCacheManager.saveDataToChannelCache(entities)
    }

    override fun onFailed(desc: String) {
        ComboLog.w("refreshing the cached prices of $productList failed: $desc")
    }
}
