/*
 * Defines the JSON shape of the stored current account, including its three token entities and its
 * third-party link list. The SerializedName keys fix the stored field names, so renaming a Kotlin
 * property keeps old data readable, but changing a key string does not.
 */
package com.landaren.platform.account.oversea.sdk.data.local.entity

import com.google.gson.annotations.SerializedName

/**
 * Because mid has no default, there is no no-argument constructor. Gson therefore builds instances
 * without running this constructor, so fields missing from the JSON come back null instead of
 * taking the defaults shown, mid included.
 */
internal data class LocalAccountEntity(
    @SerializedName("mid") val mid: String,
    @SerializedName("aid") val aid: String? = "",
    @SerializedName("account_name") val accountName: String? = "",
    @SerializedName("area_code") val areaCode: String? = "",
    @SerializedName("mobile") val mobile: String? = "",
    @SerializedName("email") val email: String? = "",
    @SerializedName("s_token") val sToken: LocalTokenEntity? = null,
    @SerializedName("c_token") val cToken: LocalTokenEntity? = null,
    @SerializedName("l_token") val lToken: LocalTokenEntity? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("region") val region: String? = null,
    @SerializedName("third_party_links") val thirdPartyLinks: List<LocalLinkEntity>? = null,
    @SerializedName("game_token") val gameToken: String? = null,
    @SerializedName("third_party_token") val thirdPartyToken: String? = null,
    @SerializedName("login_type") val loginType: String? = null,
    @SerializedName("third_name") val thirdName: String? = "",
    @SerializedName("third_party_sign_in_time") val thirdPartySignInTime: Long? = 0, // 三方账号签入时间
)
