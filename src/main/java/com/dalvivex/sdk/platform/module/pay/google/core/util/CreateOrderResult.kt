/*
 * Holds a GoogleOrder together with a CreateOrderEntity, so that both can be returned as one
 * value.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.util

import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder

internal data class CreateOrderResult(
    val googleOrder: GoogleOrder,
    val createOrderEntity: CreateOrderEntity,
)
