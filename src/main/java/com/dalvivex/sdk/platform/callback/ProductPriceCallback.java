package com.dalvivex.sdk.platform.callback;

import com.dalvivex.sdk.platform.entity.ProductPriceEntity;

import java.util.List;

/**
 * The prices of the products asked for, and whether they came from the cache.
 */
public interface ProductPriceCallback {

    void onSuccess(List<ProductPriceEntity> entities, boolean isCacheHit);

    void onFailed(String desc);
}
