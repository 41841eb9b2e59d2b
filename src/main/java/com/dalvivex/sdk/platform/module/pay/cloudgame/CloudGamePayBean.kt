package com.dalvivex.sdk.platform.module.pay.cloudgame

import com.google.gson.annotations.SerializedName

/**
 * 云游戏支付请求体
 *
 * 字段：
 *   product_id / amount / currency / product_name / product_desc / notify_url
 *   expend / goods_plat / price_tier / biz_meta / role_id / region
 */
data class CloudGamePayBean(
    @SerializedName("amount") val amount: Int? = 0,
    @SerializedName("product_id") val productId: String? = "",
    @SerializedName("currency") val currency: String? = "",
    @SerializedName("product_name") val productName: String? = "",
    @SerializedName("product_desc") val productDesc: String? = "",
    @SerializedName("expend") val expend: String? = "",
    @SerializedName("notify_url") val notifyUrl: String? = "",
    @SerializedName("price_tier") val priceTier: String? = "",
    @SerializedName("goods_plat") val goodsPlat: String? = "",
    @SerializedName("biz_meta") val bizMeta: String? = "",
    @SerializedName("role_id") val roleId: String? = "",
    @SerializedName("region") val region: String? = ""
)
