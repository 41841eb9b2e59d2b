package com.dalvivex.sdk.platform.module.pay.googleV2.core

import com.torvinor.forMDKOS.data.PayData
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import java.io.Serializable

/**
 * Creates the SDK order of a payment. It travels inside the pay client (which is Serializable), so
 * it is Serializable too. The outcome reaches the callback with the headers of the answer.
 */
interface ICreateOrderComponent : Serializable {
    fun onCreateOrder(headers: Map<String, String>, payData: PayData, callback: ICallback)

    interface ICallback {
        fun onSuccess(headers: Map<String, String>, entity: CreateOrderEntity)

        fun onError(headers: Map<String, String>, t: Throwable)
    }
}
