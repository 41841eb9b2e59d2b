/*
 * Declares the payment operations one channel supplies: paying, setting products, fetching price
 * lists either directly or from the goods platform, and showing promotional messages. None returns
 * a value; each outcome reaches the caller through the callback passed in.
 */
package com.torvinor.forMDKOS.module.abstraction;

import com.torvinor.forMDKOS.data.PayData;
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback;
import com.dalvivex.sdk.platform.callback.PayCallback;
import com.dalvivex.sdk.platform.callback.ProductPriceCallback;
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback;

/**
 * The pay side of a channel: pay, product infos and prices, promotional messages.
 */
public interface IPayModule {

    void pay(PayData data, PayCallback callback);

    void setProducts(String data, GetProductInfosCallback callback);

    void getProductList(String currency, String data, ProductPriceCallback callback);

    void getProductListFromGoodsPlat(String data, ProductPriceCallback callback);

    void showPromotionalMessage(PromotionalMessageCallback callback);
}
