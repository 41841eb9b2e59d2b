/*
 * Holds one purchase order as a row in the mihoyoSdkOrder table and carries the order number,
 * product id, the purchase's order id, token, raw JSON and signature. Every accessor and method
 * first asks the shared RuntimeDirector in the companion whether its index is redirected, and uses
 * the plain field or body only when it is not. encrypt and decrypt pass the whole object to
 * ClassFieldAESUtils and return the same instance. clone copies every field into a fresh object,
 * so a caller can keep one copy while the other is changed in place.
 */
package com.dalvivex.sdk.platform.entity

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.annotations.AESFiled
import com.torvinor.support.base.utils.ClassFieldAESUtils
import com.landaRen.support.db.annotation.Column
import com.landaRen.support.db.annotation.Id
import com.landaRen.support.db.annotation.Table
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.rule.SecurityRule

import java.io.Serializable

@Table(name = "mihoyoSdkOrder")
class GoogleOrder : Serializable, SecurityRule<GoogleOrder> {
    /**
     * 订单id
     */
    @Column(column = "order_no")
    @AESFiled
    var orderNo: String? = ""
        get() {
            // When m__m is null the safe call yields null, and null == true is false, so the plain
            // field is returned. Index 0 belongs to this getter alone and must stay distinct from
            // every other index in this class.
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    @Column(column = "product_type")
    var productType: String? = ""
        get() {
            if (m__m?.isRedirect(2) == true) {
                return m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    /**
     * 商品id
     */
    @Column(column = "product_id")
    @AESFiled
    var productId: String? = ""
        get() {
            if (m__m?.isRedirect(4) == true) {
                return m__m?.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(5) == true) {
                m__m?.invocationDispatch(5, this, value)
                return
            }
            field = value
        }

    /**
     * google订单id
     */
    @Column(column = "google_order_no")
    @AESFiled
    var googleOrderNo: String? = ""
        get() {
            if (m__m?.isRedirect(6) == true) {
                return m__m?.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(7) == true) {
                m__m?.invocationDispatch(7, this, value)
                return
            }
            field = value
        }

    @Column(column = "purchase_token")
    @AESFiled
    var purchaseToken: String? = ""
        get() {
            if (m__m?.isRedirect(8) == true) {
                return m__m?.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(9) == true) {
                m__m?.invocationDispatch(9, this, value)
                return
            }
            field = value
        }

    @Column(column = "origin_json")
    @AESFiled
    var originJson: String? = ""
        get() {
            if (m__m?.isRedirect(10) == true) {
                return m__m?.invocationDispatch(10, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(11) == true) {
                m__m?.invocationDispatch(11, this, value)
                return
            }
            field = value
        }

    @Column(column = "signature")
    @AESFiled
    var signature: String? = ""
        get() {
            if (m__m?.isRedirect(12) == true) {
                return m__m?.invocationDispatch(12, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(13) == true) {
                m__m?.invocationDispatch(13, this, value)
                return
            }
            field = value
        }

    /**
     * Defaults to 0 on a new object. The Int cast on a redirected read means the dispatcher must
     * return a boxed Int here.
     */
    @Id
    @Column(column = "id")
    var id: Int = 0
        get() {
            if (m__m?.isRedirect(14) == true) {
                return m__m?.invocationDispatch(14, this, *ArrayHelper.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(15) == true) {
                m__m?.invocationDispatch(15, this, value)
                return
            }
            field = value
        }


    /**
     * Codes stored in productType as strings, for example "1" for a consumable and "2" for a
     * subscription, so compare with these constants rather than with numbers.
     */
    object ProductType {

        //消耗品
        const val In_APP_Consumable: String = "1"

        //订阅型商品
        const val SUBS: String = "2"

        // 非消耗型商品
        const val In_APP_Non_Consumable: String = "0"
    }


    /**
     * Works in place: ClassFieldAESUtils gets this object and the application context, and the
     * same instance comes back, so the caller's reference now holds whatever the utility wrote.
     * Call clone first if the stored form is still needed.
     */
    @Throws(Exception::class)
    override fun decrypt(): GoogleOrder {
        if (m__m?.isRedirect(18) == true) {
            return m__m?.invocationDispatch(18, this, *ArrayHelper.EMPTY) as GoogleOrder
        }
        ClassFieldAESUtils.decrypt(ComboApplication.getContext(), this)
        return this
    }

    /**
     * Mirror of decrypt at index 17. It also returns this, so after saving an encrypted order the
     * caller's object no longer holds its earlier values unless it was cloned.
     */
    @Throws(Exception::class)
    override fun encrypt(): GoogleOrder {
        if (m__m?.isRedirect(17) == true) {
            return m__m?.invocationDispatch(17, this, *ArrayHelper.EMPTY) as GoogleOrder
        }
        ClassFieldAESUtils.encrypt(ComboApplication.getContext(), this)
        return this
    }

    /**
     * Makes an independent GoogleOrder whose fields match this one, including id, so saving the
     * copy targets the same row key.
     */
    fun clone(): GoogleOrder {
        if (m__m?.isRedirect(19) == true) {
            return m__m?.invocationDispatch(19, this, *ArrayHelper.EMPTY) as GoogleOrder
        }

        // Inside apply, bare names refer to the new object, so each value is read through
        // this@GoogleOrder. The assignments go through the setters, which can be redirected too.
        return GoogleOrder().apply {
            orderNo = this@GoogleOrder.orderNo
            productType = this@GoogleOrder.productType
            productId = this@GoogleOrder.productId
            googleOrderNo = this@GoogleOrder.googleOrderNo
            purchaseToken = this@GoogleOrder.purchaseToken
            originJson = this@GoogleOrder.originJson
            signature = this@GoogleOrder.signature
            id = this@GoogleOrder.id
        }
    }

    /**
     * Prints every field, including purchaseToken, originJson and signature, in whatever form they
     * hold at the time, encrypted or not.
     */
    override fun toString(): String {
        if (m__m?.isRedirect(16) == true) {
            return m__m?.invocationDispatch(16, this, *ArrayHelper.EMPTY) as String
        }
        return "GoogleOrder(orderNo=$orderNo, productType=$productType, productId=$productId, " +
                "googleOrderNo=$googleOrderNo, purchaseToken=$purchaseToken, originJson=$originJson, " +
                "signature=$signature, id=$id)"
    }

    /**
     * Indices in use run from 0 to 19 across the accessors, toString (16), encrypt (17), decrypt
     * (18) and clone (19). A new member needs an unused index.
     */
    companion object {
        /** 热修复运行时，非空时按方法序号转发调用 */
        @JvmField
        var m__m: RuntimeDirector? = null
    }


}
