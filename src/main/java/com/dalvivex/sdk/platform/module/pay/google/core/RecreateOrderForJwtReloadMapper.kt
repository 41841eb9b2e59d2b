package com.dalvivex.sdk.platform.module.pay.google.core

import com.dalvivex.sdk.platform.module.pay.google.core.util.CreateOrderResult
import com.dalvivex.sdk.platform.module.pay.webcheckout.JwtReloadResult

/**
 * Maps a [CreateOrderResult] to a [JwtReloadResult] built from the created order's
 * JWT and order number (empty when the order number is missing).
 */
internal object RecreateOrderForJwtReloadMapper : Function1<CreateOrderResult, JwtReloadResult> {
    /**
     * A missing order number becomes an empty string, so the result never carries a null order
     * number.
     */
    override fun invoke(result: CreateOrderResult): JwtReloadResult {
        val entity = result.createOrderEntity
        return JwtReloadResult(
            entity.jwt ?: "",
            entity.orderNo ?: "",
        )
    }
}
