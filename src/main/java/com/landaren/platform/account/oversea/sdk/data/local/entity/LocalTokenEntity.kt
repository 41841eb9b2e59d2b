package com.landaren.platform.account.oversea.sdk.data.local.entity

import com.google.gson.annotations.SerializedName

/**
 * A stored token: its kind number and value.
 */
internal data class LocalTokenEntity(
    @SerializedName("token_type") val tokenType: Int?,
    @SerializedName("token") val token: String?,
)

/**
 * A stored third-party link.
 */
internal data class LocalLinkEntity(
    @SerializedName("third_party") val thirdParty: String?,
    @SerializedName("union_id") val unionId: String?,
    @SerializedName("nickname") val nickname: String?,
)

/**
 * The stored sign-in history.
 */
internal data class SignInHistoryEntity(
    @SerializedName("data") val data: List<SignInHistoryItemEntity>,
) {
    companion object {
        fun empty(): SignInHistoryEntity = SignInHistoryEntity(emptyList())
    }
}

/**
 * An entry whose account signed in through Google, Facebook or Twitter.
 */
internal fun SignInHistoryItemEntity.isThirdPartyAccount(): Boolean =
    com.landaren.platform.account.oversea.sdk.manager.LoginType.fromName(accountEntity.loginType).isThirdParty()
