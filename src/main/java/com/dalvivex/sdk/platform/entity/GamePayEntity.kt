/*
 * Bundles an integer amount with eight strings named for product, order, notify URL, expend and
 * currency into an immutable Parcelable. All fields are fixed at construction. The Parcel
 * constructor feeds the primary constructor positionally from data written by writeToParcel, and
 * the nested CREATOR, exposed as the static CREATOR field, drives that read. amountStr renders the
 * amount as a decimal string, with the recursive addZero padding short values. As elsewhere, every
 * method first asks the class's RuntimeDirector whether its index is redirected and returns the
 * dispatched result if so.
 */
package com.dalvivex.sdk.platform.entity

import android.os.Parcel
import android.os.Parcelable
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class GamePayEntity : Parcelable {
    @JvmField
    val amount: Int

    @JvmField
    val currency: String?

    @JvmField
    val expend: String?

    @JvmField
    val notifyUrl: String?

    @JvmField
    val orderId: String?

    @JvmField
    val productDesc: String?

    @JvmField
    val productId: String?

    @JvmField
    val productName: String?

    @JvmField
    val productType: String?

    // Amount is in minor units; formatted with two decimal places
    val amountStr: String
        get() {
            // Uses redirect index 0; the padding helper below uses 1.
            val m = m__m
            if (m != null && m.isRedirect(0)) return m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String

            var amountStr = amount.toString()

            // Pads to at least three digits so a digit always sits before the point. For example,
            // 5 becomes "005" and later "0.05", while 100 needs no padding and becomes "1.00".
            if (amountStr.length < 3) {
                amountStr = addZero(amountStr, 3 - amountStr.length)
            }

            // Splits off the last two characters as the fraction, so 12345 gives "123" + "." +
            // "45" = "123.45".
            return (amountStr.substring(0, amountStr.length - 2)
                    + "."
                    + amountStr.substring(amountStr.length - 2))
        }

    constructor(
        amount: Int,
        productName: String? = "",
        productId: String? = "",
        productDesc: String? = "",
        productType: String?,
        orderId: String? = "",
        notifyUrl: String? = "",
        expend: String? = "",
        currency: String? = "",
    ) {
        this.amount = amount
        this.productName = productName
        this.productId = productId
        this.productDesc = productDesc
        this.productType = productType
        this.orderId = orderId
        this.notifyUrl = notifyUrl
        this.expend = expend
        this.currency = currency
    }

    /**
     * Passes nine reads positionally, so the parameter order above must match the write order in
     * writeToParcel. readString may return null, which the nullable fields accept.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Writes in the same order the Parcel constructor reads, and flags plays no part in the local
     * write.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val m = m__m
        if (m != null && m.isRedirect(2)) {
            m.invocationDispatch(2, this, parcel, flags)
            return
        }
        parcel.writeInt(amount)
        parcel.writeString(productName)
        parcel.writeString(productId)
        parcel.writeString(productDesc)
        parcel.writeString(productType)
        parcel.writeString(orderId)
        parcel.writeString(notifyUrl)
        parcel.writeString(expend)
        parcel.writeString(currency)
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        val m = m__m
        return if (m != null && m.isRedirect(3)) m.invocationDispatch(
            3,
            this,
            *ArrayHelper.EMPTY
        ) as Int else 0
    }

    /**
     * Indices 0 to 3 belong to amountStr, addZero, writeToParcel and describeContents, so the
     * getters run from 4 (amount) to 12 (currency).
     */
    fun getAmount(): Int {
        val m = m__m
        if (m != null && m.isRedirect(4)) {
            return m.invocationDispatch(4, this, *ArrayHelper.EMPTY) as Int
        }
        return amount
    }

    fun getCurrency(): String? {
        val m = m__m
        if (m != null && m.isRedirect(12)) {
            return m.invocationDispatch(12, this, *ArrayHelper.EMPTY) as String?
        }
        return currency
    }

    fun getExpend(): String? {
        val m = m__m
        if (m != null && m.isRedirect(11)) {
            return m.invocationDispatch(11, this, *ArrayHelper.EMPTY) as String?
        }
        return expend
    }

    fun getNotifyUrl(): String? {
        val m = m__m
        if (m != null && m.isRedirect(10)) {
            return m.invocationDispatch(10, this, *ArrayHelper.EMPTY) as String?
        }
        return notifyUrl
    }

    fun getOrderId(): String? {
        val m = m__m
        if (m != null && m.isRedirect(9)) {
            return m.invocationDispatch(9, this, *ArrayHelper.EMPTY) as String?
        }
        return orderId
    }

    fun getProductDesc(): String? {
        val m = m__m
        if (m != null && m.isRedirect(7)) {
            return m.invocationDispatch(7, this, *ArrayHelper.EMPTY) as String?
        }
        return productDesc
    }

    fun getProductId(): String? {
        val m = m__m
        if (m != null && m.isRedirect(6)) {
            return m.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String?
        }
        return productId
    }

    fun getProductName(): String? {
        val m = m__m
        if (m != null && m.isRedirect(5)) {
            return m.invocationDispatch(5, this, *ArrayHelper.EMPTY) as String?
        }
        return productName
    }

    fun getProductType(): String? {
        val m = m__m
        if (m != null && m.isRedirect(8)) {
            return m.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String?
        }
        return productType
    }

    /**
     * Prepends one "0" per recursive call until count reaches 0. For example, addZero("7", 2)
     * becomes addZero("07", 1), then addZero("007", 0), which returns "007". A count of zero or
     * less returns the input unchanged, and each recursive step passes through the redirect check
     * again.
     */
    private fun addZero(amountStr: String, count: Int): String {
        val m = m__m
        return if (m != null && m.isRedirect(1)) m.invocationDispatch(
            1,
            this,
            amountStr,
            count
        ) as String else if (count > 0) addZero("0$amountStr", count - 1) else amountStr
    }

    /**
     * Rebuilds an entity through the Parcel constructor and makes null-filled arrays of the
     * requested size, using its own director's indices 0 and 1.
     */
    class CREATOR : Parcelable.Creator<GamePayEntity> {
        override fun createFromParcel(parcel: Parcel): GamePayEntity {
            val m = m__m
            return if (m != null && m.isRedirect(
                    0
                )
            ) m.invocationDispatch(
                0,
                this,
                parcel
            ) as GamePayEntity else GamePayEntity(
                parcel
            )
        }

        override fun newArray(size: Int): Array<GamePayEntity?> {
            val m = m__m
            return if (m != null && m.isRedirect(1)) m.invocationDispatch(
                1,
                this,
                size
            ) as Array<GamePayEntity?> else arrayOfNulls<GamePayEntity>(size)
        }

        companion object {
            // Hotfix hook: when set, redirected calls are dispatched through it
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        // Hotfix hook: when set, redirected calls are dispatched through it
        @JvmField
        var m__m: RuntimeDirector? = null

        @JvmField
        val CREATOR: CREATOR = CREATOR()
    }
}
