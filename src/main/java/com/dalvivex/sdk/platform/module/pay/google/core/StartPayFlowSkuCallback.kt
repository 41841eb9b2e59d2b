/*
 * Callback that stores the delivered product details in the skuDetails of the given PayFlowState,
 * replacing any earlier value.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import kotlin.jvm.functions.Function1

/**
 * 绑定 SkuDetails 到 state。
 */
class StartPayFlowSkuCallback(
    private val state: PayFlowState
) : Function1<ProductDetailCompat, Unit> {
    override fun invoke(compat: ProductDetailCompat) {
        state.skuDetails = compat
    }
}
