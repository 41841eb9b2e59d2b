/*
 * Sends a create-order request for a Google Play purchase. It reads the device country and builds
 * the request parameters from the pay data through a fresh PayModel. It then subscribes a
 * CreateOrderSubscriber that is given the caller's callback and the same PayModel.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins

import com.torvinor.forMDKOS.data.PayData
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.googleV2.core.ICreateOrderComponent

/**
 * Default implementation of CreateOrderComponent
 */
class DefaultCreateOrderComponent : ICreateOrderComponent {
    override fun onCreateOrder(headers: Map<String, String>, payData: PayData, callback: ICreateOrderComponent.ICallback) {
        // A null country is replaced by "CHN" when the parameters are built below.
        val country = CountryUtils.getCountry()
        
        val payModel = PayModel()
        // Arguments are positional, so their order must match getCreateOrderParams. The request
        // runs when subscribe is called, and the result goes to the subscriber rather than being
        // returned here.
        payModel.createOrder(payModel.getCreateOrderParams(
            country?:"CHN",
            payData.orderId,
            PayPlat.GooglePlay.displayName,
            "",
            payData.currency,
            payData.amount,
            payData.gameProductId,
            payData.productName,
            payData.encodeOrder,
            payData.goodsPlat,
            payData.bizMeta,
            payData.expand
        )).subscribe(
            CreateOrderSubscriber(
                onCreateOrderCallback = callback,
                payModel = payModel,
            )
        )
    }
}
