package com.dalvivex.sdk.platform.common.db.dao

import com.dalvivex.sdk.platform.entity.GoogleOrder

/**
 * The Google purchase orders of this device (table mihoyoSdkOrder): created, updated, looked up
 * by product type or id, purchase token, Google order number or SDK order number, and deleted.
 */
interface GoogleOrderDao {
    fun updateOrder(order: GoogleOrder)

    fun deleteOriginOrdersByProductId(productId: String?)

    fun deleteSuccessfulOrderByProductId(productId: String?)

    fun deleteOrderByProductId(productId: String?)

    fun deleteOrderByGoodleOrderId(googleOrderId: String?)

    fun replaceAllOrder(orderList: List<GoogleOrder>)

    fun createOrder(order: GoogleOrder)

    fun getAllOrderByTime(): List<GoogleOrder>?

    fun getAllOrderByProductType(productType: String?): List<GoogleOrder>?

    fun getAllOrderByProductId(productId: String): List<GoogleOrder>?

    fun getOrderByToken(token: String?): GoogleOrder?

    fun getOrderByGoogleOrderNo(googleOrderNo: String?): GoogleOrder?

    fun replaceOrder(order: GoogleOrder)

    fun getOrderByMDKOrder(mdkOrder: String?): GoogleOrder?
}
