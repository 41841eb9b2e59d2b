package com.dalvivex.sdk.platform.callback;

import com.dalvivex.sdk.platform.entity.ProductInfoEntity;

import java.util.List;

/**
 * The store's infos of the products the game set.
 */
public interface GetProductInfosCallback {

    void onSuccess(List<ProductInfoEntity> result);

    void onFailed(String desc);
}
