/*
 * Holds the reply to order creation, as read from JSON by Gson under the @SerializedName keys such
 * as order_no and session_token. Every getter and setter first reads the companion field m__m. If
 * that field is non-null and isRedirect answers true for the accessor's own index (0 to 10, with
 * toString at 11), the call goes to invocationDispatch and its result is cast back. Otherwise the
 * backing field is read or written. A key absent from the JSON leaves the empty-string default in
 * place.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 下单返回的信息
 */
class CreateOrderEntity {

    val cluster: String? = ""
        get() {
             val runtimeDirector  = m__m
             if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                // The cast is to String?, so a null result from dispatch passes through for this
                // and the other nullable properties.
                return runtimeDirector.invocationDispatch(
                    0,
                    this,
                    ArrayHelper.EMPTY
                ) as String?
            }
            return field
        }

    /**
     * 订单号
     */
    @Expose
    @SerializedName("order_no")
    val orderNo: String? = ""
        get() {
             val runtimeDirector  = m__m
             // Index 1 belongs to this getter alone; each accessor has its own number, so
             // isRedirect can single out any one of them.
             if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(
                    1,
                    this,
                    ArrayHelper.EMPTY
                ) as String?
            }
            return field
        }

    /**
     * server 回传的jwt
     */
    @SerializedName("session_token")
    val jwt: String? = ""
        get() {
             // The value comes from the session_token key; the property name jwt never appears in
             // the JSON.
             val runtimeDirector  = m__m
             if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(
                    2,
                    this,
                    ArrayHelper.EMPTY
                ) as String?
            }
            return field
        }

    /**
     * 货币单位
     */
    val currency: String? = ""
        get() {
             val runtimeDirector  = m__m
             if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                return runtimeDirector.invocationDispatch(
                    3,
                    this,
                    ArrayHelper.EMPTY
                ) as String?
            }
            return field
        }

    /**
     * 商品价格
     */
    val amount: String? = ""
        get() {
             val runtimeDirector  = m__m
             if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch(
                    4,
                    this,
                    ArrayHelper.EMPTY
                ) as String?
            }
            return field
        }

    /**
     * 三方订单号
     */
    @Expose
    @SerializedName("foreign_serial")
    val foreignSerial: String? = ""
        get() {
             val runtimeDirector  = m__m
             if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                return runtimeDirector.invocationDispatch(
                    5,
                    this,
                    ArrayHelper.EMPTY
                ) as String?
            }
            return field
        }

    /**
     * 编码后的订单号
     */
    @Expose
    @SerializedName("encode_order")
    val encodeOrder: String? = ""
        get() {
             val runtimeDirector  = m__m
             if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                return runtimeDirector.invocationDispatch(
                    6,
                    this,
                    ArrayHelper.EMPTY
                ) as String?
            }
            return field
        }

    /**
     * 商品id
     */
    @SerializedName("product_id")
    var productId: String? = ""
        get() {
             val runtimeDirector  = m__m
             if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                return runtimeDirector.invocationDispatch(
                    7,
                    this,
                    ArrayHelper.EMPTY
                ) as String?
            }
            return field
        }
        set(value) {
             val runtimeDirector  = m__m
             if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
                // When redirected, the new value is handed over as the only argument and the
                // backing field is left as it was; only the else branch stores it.
                runtimeDirector.invocationDispatch(
                    8,
                    this,
                    value
                )
            } else {
                field = value
            }
        }

    /**
     * 商品类型
     */
    @SerializedName("product_type")
    var productType: String = ""
        get() {
             val runtimeDirector  = m__m
             // productType is declared non-null, so the dispatched result is cast to String, and a
             // null from invocationDispatch would throw on that cast instead of being returned.
             if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
                return runtimeDirector.invocationDispatch(
                    9,
                    this,
                    ArrayHelper.EMPTY
                ) as String
            }
            return field
        }
        set(value) {
             val runtimeDirector  = m__m
             if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
                runtimeDirector.invocationDispatch(
                    10,
                    this,
                    value
                )
            } else {
                field = value
            }
        }

    override fun toString(): String {
         val runtimeDirector  = m__m
         // With m__m null, this method always builds the string below.
         if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            return runtimeDirector.invocationDispatch(
                11,
                this,
                ArrayHelper.EMPTY
            ) as String
        }
        // Reads each property through its getter, so redirected getters also shape this text.
        // productId is printed without quotes, so "sku1" shows as productId=sku1 and null as
        // productId=null. cluster, jwt and amount are left out.
        return "CreateOrderEntity(orderNo='$orderNo', currency='$currency', foreignSerial='$foreignSerial', encodeOrder='$encodeOrder', productId=$productId, productType='$productType')"
    }

    companion object {
         /**
          * Shared by all instances, so one assignment changes the accessors of every
          * CreateOrderEntity at once.
          */
         @JvmField
         var m__m:RuntimeDirector? = null
    }
}
