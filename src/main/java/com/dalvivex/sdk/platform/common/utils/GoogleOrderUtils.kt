/*
 * Builds and merges GoogleOrder records for Google Play billing and decides whether an order holds
 * enough data to acknowledge, verify or reissue. One input overload fills the SDK-side fields from
 * a CreateOrderEntity and the other fills the Google-side fields from a Purchase. acquire then
 * merges a second record into the first in place, mostly keeping old non-empty values. Every
 * companion method first asks m__m whether its own index is redirected and, if so, returns
 * invocationDispatch's result instead of running its body.
 */
package com.dalvivex.sdk.platform.common.utils

import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.cloudgame.CloudGamePayClient
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat

/**
 * description: 谷歌订单工具类
 *
 */
class GoogleOrderUtils {
    companion object {
        /**
         * Stays null unless assigned elsewhere; while null, every method runs its own body.
         */
        var m__m: RuntimeDirector? = null

        /**
         * Fills only orderNo, productType and productId, so the Google-side fields keep the
         * defaults of a new GoogleOrder.
         */
        fun input(orderEntity: CreateOrderEntity): GoogleOrder {
            if (m__m?.isRedirect(0) == true) return m__m?.invocationDispatch(0, this, orderEntity) as GoogleOrder
            val order = GoogleOrder()
            order.orderNo = orderEntity.orderNo
            order.productType = orderEntity.productType
            order.productId = orderEntity.productId
            return order
        }

        /**
         * Only the first product id is taken, and productType is always "1" here, whatever the
         * purchase holds.
         */
        fun input(purchase: Purchase): GoogleOrder {
            if (m__m?.isRedirect(1) == true) return m__m?.invocationDispatch(1, this, purchase) as GoogleOrder
            val order = GoogleOrder()
            // With an empty product list, productId keeps its default value.
            if (purchase.products.isNotEmpty()) {
                order.productId = purchase.products[0]
            }
            order.googleOrderNo = purchase.orderId
            order.purchaseToken = purchase.purchaseToken
            order.originJson = purchase.originalJson
            order.signature = purchase.signature
            order.productType = "1"
            return order
        }

        fun equalGoogleOrder(orderA: GoogleOrder, orderB: GoogleOrder): Boolean {
            if (m__m?.isRedirect(2) == true) return m__m?.invocationDispatch(2, this, orderA, orderB) as Boolean
            // A match on either field is enough; TextUtils.equals is true when both sides are
            // null, so two orders that both lack a Google order number count as equal.
            return TextUtils.equals(orderA.googleOrderNo, orderB.googleOrderNo) || TextUtils.equals(orderA.purchaseToken, orderB.purchaseToken)
        }

        // 旧值为空时才用新值补全
        fun acquireGoogleApart(order: GoogleOrder, acquiredOrder: GoogleOrder) {
            if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(3, this, order, acquiredOrder)
                return
            }
            // productId is written only when the merged value is non-null, so an empty old value
            // is kept when the new one is null.
            val p: String? = checkValid(order.productId, acquiredOrder.productId)
            if (p != null) {
                order.productId = p
            }
            // Example: an old token of "" with a new token of "t1" gives "t1", while an old token
            // of "t0" stays "t0".
            order.purchaseToken = checkValid(order.purchaseToken, acquiredOrder.purchaseToken)
            // 避免JSON和签名的错误混用，需要保证他们同时存在
            if (!TextUtils.isEmpty(acquiredOrder.originJson) && !TextUtils.isEmpty(acquiredOrder.signature)) {
                order.originJson = acquiredOrder.originJson
                order.signature = acquiredOrder.signature
            }
            order.googleOrderNo = checkValid(order.googleOrderNo, acquiredOrder.googleOrderNo)
            order.orderNo = checkValid(order.orderNo, acquiredOrder.orderNo)
        }

        private fun acquireMDKApart(order: GoogleOrder, acquiredOrder: GoogleOrder) {
            if (m__m?.isRedirect(4) == true) {
                m__m?.invocationDispatch(4, this, order, acquiredOrder)
                return
            }
            // Fills orderNo only when it is still null or empty, which gives the same result as
            // the checkValid call on it above.
            if (TextUtils.isEmpty(order.orderNo)) {
                order.orderNo = acquiredOrder.orderNo
            }
            order.productType = checkValid(order.productType, acquiredOrder.productType)
        }

        /**
         * "Empty" means null or zero length, so whitespace-only old values are kept.
         */
        private fun checkValid(oldValue: String?, newValue: String?): String? {
            if (m__m?.isRedirect(5) == true) return m__m?.invocationDispatch(5, this, oldValue, newValue) as String?
            return if (TextUtils.isEmpty(oldValue)) newValue else oldValue
        }

        private fun acquireIdColumnValue(order: GoogleOrder, acquiredOrder: GoogleOrder) {
            if (m__m?.isRedirect(6) == true) {
                m__m?.invocationDispatch(6, this, order, acquiredOrder)
                return
            }
            // An id of 0 is treated as unset and never overwrites the current id.
            if (acquiredOrder.id != 0) {
                order.id = acquiredOrder.id
            }
        }

        /**
         * Mutates order in place in three steps: Google fields, then SDK fields, then the id
         * column. acquiredOrder is only read.
         */
        fun acquire(order: GoogleOrder, acquiredOrder: GoogleOrder) {
            if (m__m?.isRedirect(7) == true) {
                m__m?.invocationDispatch(7, this, order, acquiredOrder)
                return
            }
            acquireGoogleApart(order, acquiredOrder)
            acquireMDKApart(order, acquiredOrder)
            acquireIdColumnValue(order, acquiredOrder)
        }

        fun isCloudGameOrder(order: GoogleOrder): Boolean {
            if (m__m?.isRedirect(8) == true) return m__m?.invocationDispatch(8, this, order) as Boolean
            // The prefix check ignores case, so "CloudGames_x" matches, and a null productId gives
            // false.
            return order.productId?.startsWith(prefix = "cloudgames", ignoreCase = true) ?: false
        }

        // 有购买Token和商品类型即可确认
        fun isEnoughToAck(order: GoogleOrder): Boolean {
            if (m__m?.isRedirect(9) == true) return m__m?.invocationDispatch(9, this, order) as Boolean
            return !StringUtils.isEmpty(order.purchaseToken, order.productType)
        }

        // 苛刻验单的条件
        fun isEnoughToVerify(order: GoogleOrder): Boolean {
            if (m__m?.isRedirect(10) == true) return m__m?.invocationDispatch(10, this, order) as Boolean
            // With no account info the result is false before any field is checked.
            val accountInfo4Pay = AccountUtils.getAccountInfo4Pay()
            return accountInfo4Pay != null && !StringUtils.isEmpty(order.orderNo, order.originJson, order.signature, accountInfo4Pay.uid, accountInfo4Pay.token)
        }

        // 不那么苛刻验单的条件
        fun isEnoughToReissue(order: GoogleOrder): Boolean {
            if (m__m?.isRedirect(11) == true) return m__m?.invocationDispatch(11, this, order) as Boolean
            val accountInfo4Pay = AccountUtils.getAccountInfo4Pay()
            // Role info comes from the game config's region and roleId.
            val adequateRoleInfo = !StringUtils.isEmpty(SdkConfig.getInstance().gameConfig.region, SdkConfig.getInstance().gameConfig.roleId)
            val hasPendingContext = CloudGamePayClient.hasPendingContext()
            // Any one of a cloud game product, role info or a pending cloud-game context passes
            // the first test, and account info and the listed fields are still required.
            return (isCloudGameOrder(order) || adequateRoleInfo || hasPendingContext)
                    && accountInfo4Pay != null
                    && !StringUtils.isEmpty(order.productType, order.productId, accountInfo4Pay.uid, accountInfo4Pay.token)
        }

        fun checkProductTypeValid(productId: String): Boolean {
            if (m__m?.isRedirect(12) == true) return m__m?.invocationDispatch(12, this, productId) as Boolean
            // The parameter is compared as a product type code; only "0", "1" and "2" pass.
            return listOf("0", "1", "2").contains(productId)
        }

        fun generatePayload(order: GoogleOrder): String {
            if (m__m?.isRedirect(13) == true) return m__m?.invocationDispatch(13, this, order) as String
            // orderNo is inserted as-is, so "A1" gives {"order_no":"A1"} and a null orderNo gives
            // the text null inside the quotes.
            return "{\"order_no\":\"${order.orderNo}\"}"
        }

        fun getRealAmount(productDetailCompat: ProductDetailCompat): Long {
            if (m__m?.isRedirect(14) == true) return m__m?.invocationDispatch(14, this, productDetailCompat) as Long
            // Passes through the compat object's value unchanged.
            return productDetailCompat.realAmount
        }

        fun getCurrencySymbol(productDetailCompat: ProductDetailCompat): String? {
            if (m__m?.isRedirect(15) == true) return m__m?.invocationDispatch(15, this, productDetailCompat) as String?
            return productDetailCompat.currencySymbol
        }
    }
}
