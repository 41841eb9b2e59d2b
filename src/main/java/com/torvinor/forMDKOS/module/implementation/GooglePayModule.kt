/*
 * Supplies the Google-specific parts that AbstractPayModule drives: a pay client filled from one
 * PayData, strategies for product info and price lists, a cache-first path for price lists, and a
 * trigger for in-app promotional messages. The class only builds objects; for price lists it
 * checks the channel cache before handing over to the superclass. On a cache hit the caller is
 * answered before the superclass fetch starts. That fetch then runs with a wrapper built without
 * the caller's callback.
 */
package com.torvinor.forMDKOS.module.implementation

import com.torvinor.forMDKOS.data.PayData
import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.module.goodsplat.cache.ChannelProductCacheManager
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleShowInAppMessage
import com.dalvivex.sdk.platform.module.pay.google.core.GooglePayClient
import com.dalvivex.sdk.platform.module.pay.google.core.product.GetGoogleProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.google.core.product.GetGoogleProductListStrategy

/**
 *  Google 支付
 */
class GooglePayModule : AbstractPayModule() {

    /**
     * Returns a fresh client per call, so no order state is shared between purchases. The field
     * names do not line up one to one: notifyUrl is filled from encodeOrder and expend from
     * expand, so keep these pairings when changing PayData.
     */
    override fun getPayClient(payData: PayData, payCallback: PayCallback): AbstractPayClient {
        // The V2 client that the gray flag "isGooglePayV2" chose is not in this build (most of its
        // classes are missing), so every pay goes through GooglePayClient.
        return GooglePayClient().apply {
            amount = payData.amount
            productName = payData.productName
            productId = payData.gameProductId
            currency = payData.currency
            productDesc = payData.productDesc
            orderId = payData.orderId
            notifyUrl = payData.encodeOrder
            goodsPlat = payData.goodsPlat
            bizMeta = payData.bizMeta
            expend = payData.expand
            priceTier = payData.priceTier
            callback = payCallback
        }
    }

    override fun getProductInfoStrategy(
        productList: List<String>,
        callback: GetProductInfosCallback
    ): IGetProductInfoStrategy {
        return GetGoogleProductInfoStrategy(productList, callback)
    }

    override fun getProductListStrategy(
        list: List<String>,
        callback: ProductPriceCallback
    ): IGetProductListStrategy {
        return GetGoogleProductListStrategy(list, callback)
    }

    override fun getProductListInner(
        productList: List<String>,
        callback: ProductPriceCallback
    ) {
        var callbackWrapper: ProductPriceCallback? = null
        // 拿到当前渠道下缓存数据
        val listFromCache = ChannelProductCacheManager.retrievalDataFromChannelCache(productList)
        ComboLog.i("getListgoods getProductListInner retrievalDataFromCache ${listFromCache?.joinToString()}")
        // 缓存无数据走正常流程
        callbackWrapper = if (listFromCache == null) {
            ProductListCallbackWrapper(callback, productList)
        } else {
            // On a hit the caller gets the cached list at once, with true as the second argument,
            // before super.getProductListInner runs.
            callback.onSuccess(listFromCache, true)
            ProductListCacheCallbackWrapper(productList)
        }
        super.getProductListInner(productList, callbackWrapper)
    }

    override fun showPromotionalMessage(callback: PromotionalMessageCallback) {
        val kibanaData: MutableMap<String,Any> = KibanaDataReportUtils.create()
        GoogleIABAgent.INSTANCE.showInAppMessages(
            ComboApplication.getCurrentActivity(),
            GoogleShowInAppMessage(
                3
            ).apply {
                // The subscriber carries the kibana map created above and is attached before the
                // message object is passed to showInAppMessages, so it is already in place when
                // the agent receives the object.
                messageResponse.subscribe(
                    PromotionalMessageSubscriber(kibanaData, callback)
                )
            }) // 触发促销信息
    }

}
