/*
 * Gson-mapped reply that lists payment platforms, each with an optional price tier, plus bonus,
 * display and notice fields; JSON keys come from the SerializedName annotations.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor, and keys missing from
 * the JSON keep these defaults.
 */
data class ListAppPayPlatReply(
    @SerializedName("pay_plats")
    val payPlats: List<PayPlatInfo> = emptyList(),
    @SerializedName("cluster")
    val cluster: String = "",
    @SerializedName("bonus_percentage")
    val bonusPercentage: String? = null,
    @SerializedName("external_extra_bonus_info")
    val externalExtraBonusInfo: String? = null,
    @SerializedName("icebreaker_amount")
    val icebreakerAmount: Long = 0,
    @SerializedName("display_mode")
    val displayMode: String? = null,
    @SerializedName("show_notice")
    val showNotice: Boolean = false,
    @SerializedName("show_order_list")
    val showOrderList: Boolean = false,
)
