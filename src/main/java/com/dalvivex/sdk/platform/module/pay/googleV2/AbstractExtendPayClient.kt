/*
 * Assembles payment clients from three pluggable components (order creation, receipt verification
 * and first payment), with a set of components chosen per payment source. A Builder collects those
 * components along with a source key and a silent-pay callback. `build` first confirms the three
 * components are set, then creates an ExtendGooglePayClient from the builder and copies the order
 * fields from PayData onto it. The companion holds a shared, mutable map of builders keyed by
 * source, seeded with a default-game builder. `init` registers or replaces a builder, and
 * `getBuilder` looks one up.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2

import com.torvinor.forMDKOS.data.PayData
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.ICreateOrderComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IFirstPaymentComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IVerifyReceiptComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.ExtendGooglePayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins.DefaultCreateOrderComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins.DefaultFirstPaymentComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins.DefaultSilentPayCallback
import com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins.DefaultVerifyReceiptComponent
import java.io.Serializable

/**
 * The components are vals, so a client keeps the set it was built with even if its builder is
 * changed afterwards.
 */
abstract class AbstractExtendPayClient(
    val createOrderComponent: ICreateOrderComponent,
    val verifyReceiptComponent: IVerifyReceiptComponent,
    val firstPaymentComponent: IFirstPaymentComponent
) : AbstractPayClient() {

    /**
     * This reads the builder's lateinit fields directly, so an incomplete builder passed here
     * throws UninitializedPropertyAccessException rather than the OSException that build raises.
     */
    constructor(builder: Builder) : this(
        builder.createOrderComponent,
        builder.verifyReceiptComponent,
        builder.firstPaymentComponent
    )

    /**
     * Every setter returns the same builder for chaining, and a repeated call overwrites the
     * earlier value.
     */
    class Builder : Serializable {

        internal lateinit var sourceKey: String

        fun setSource(sourceKey: String): Builder {
            this.sourceKey = sourceKey
            return this
        }

        internal lateinit var createOrderComponent: ICreateOrderComponent

        fun setCreateOrderComponent(createOrderComponent: ICreateOrderComponent): Builder {
            this.createOrderComponent = createOrderComponent
            return this
        }

        internal lateinit var verifyReceiptComponent: IVerifyReceiptComponent

        fun setVerifyReceiptComponent(verifyReceiptComponent: IVerifyReceiptComponent): Builder {
            this.verifyReceiptComponent = verifyReceiptComponent
            return this
        }

        internal lateinit var firstPaymentComponent: IFirstPaymentComponent

        fun setFirstPaymentComponent(firstPaymentComponent: IFirstPaymentComponent): Builder {
            this.firstPaymentComponent = firstPaymentComponent
            return this
        }

        // `build` checks neither this field nor sourceKey, so either may still be uninitialized
        // when a client is created.
        internal lateinit var silentPayCallback: PayCallback

        fun setSilentPayCallback(silentPayCallback: PayCallback): Builder {
            this.silentPayCallback = silentPayCallback
            return this
        }

        // The checks run in a fixed order, so when several components are missing only the first
        // one (createOrderComponent) is reported.
        fun build(payData: PayData, payCallback: PayCallback): AbstractPayClient {
            if (!::createOrderComponent.isInitialized) {
                throw OSException("ComponentMissing: createOrderComponent should be setup")
            }
            if (!::verifyReceiptComponent.isInitialized) {
                throw OSException("ComponentMissing: verifyReceiptComponent should be setup")
            }
            if (!::firstPaymentComponent.isInitialized) {
                throw OSException("ComponentMissing: firstPaymentComponent should be setup")
            }
            // Several PayData fields land under different names: gameProductId goes to productId,
            // encodeOrder to notifyUrl, expand to expend and foreignSerial to priceTier.
            return ExtendGooglePayClient(this).apply {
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
                callback = payCallback
                priceTier = payData.foreignSerial
            }
        }
    }

    companion object {

        /**
         * Only DEFAULT_GAME has a preset builder in builderMap, so any other key returns null from
         * getBuilder until init registers it.
         */
        const val CLOUD_GAME = "cloudGame"
        const val DEFAULT_GAME = "defaultGame"

        // Registered builders keyed by payment source
        @JvmField
        val builderMap: MutableMap<String, Builder> = mutableMapOf(
            DEFAULT_GAME to Builder()
                .setSource(DEFAULT_GAME)
                .setCreateOrderComponent(DefaultCreateOrderComponent())
                .setVerifyReceiptComponent(DefaultVerifyReceiptComponent())
                .setFirstPaymentComponent(DefaultFirstPaymentComponent())
                .setSilentPayCallback(DefaultSilentPayCallback())
        )

        /**
         * `init` writes the key into the builder itself, so a builder registered under two keys
         * keeps only the last key as its source. Calling init with DEFAULT_GAME replaces the
         * preset default builder.
         */
        fun init(key: String, builder: Builder) {
            builderMap[key] = builder.setSource(key)
        }

        /**
         * Returns null for a key that has never been registered, so callers must handle that case
         * before calling build.
         */
        fun getBuilder(key: String): Builder? {
            return builderMap[key]
        }
    }
}
