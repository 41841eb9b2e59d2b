/*
 * One payment platform entry, pairing its name with an optional price tier.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

data class PayPlatInfo(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("price_tier")
    val priceTier: PriceTier? = null,
)
