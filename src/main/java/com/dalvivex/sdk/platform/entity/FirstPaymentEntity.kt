/*
 * Holds the txid and order_no strings that Gson reads from a payment response, both starting as
 * empty strings. The two getters and toString each first ask the class's RuntimeDirector whether
 * their index is redirected and return the dispatched value if so.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class FirstPaymentEntity {
    @JvmField
    @Expose
    @SerializedName("txid")
    val txid: String

    @JvmField
    @Expose
    @SerializedName("order_no")
    val orderNo: String

    constructor() {
        txid = ""
        orderNo = ""
    }

    fun getOrderNo(): String {
        val m = m__m
        if (m != null && m.isRedirect(1)) {
            return m.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
        }
        return orderNo
    }

    fun getTxid(): String {
        val m = m__m
        if (m != null && m.isRedirect(0)) {
            return m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
        }
        return txid
    }

    override fun toString(): String {
        val m = m__m
        if (m != null && m.isRedirect(2)) {
            return m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
        }
        // Wraps each value in single quotes, so an unset id prints as txid=''.
        return "FirstPaymentEntity(txid='$txid', orderNo='$orderNo')"
    }

    companion object {
        // Hotfix hook: when set, redirected calls are dispatched through it
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
