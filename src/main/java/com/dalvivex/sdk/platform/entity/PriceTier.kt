/*
 * Price details for one platform. enable is held as an Int and price as a String, as sent in the
 * JSON.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

data class PriceTier(
    @SerializedName("enable")
    val enable: Int = 0,
    @SerializedName("country")
    val country: String = "",
    @SerializedName("currency")
    val currency: String = "",
    @SerializedName("price")
    val price: String = "",
    @SerializedName("symbol")
    val symbol: String? = null,
    @SerializedName("amount_display")
    val amountDisplay: String? = null,
)
