package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

/**
 * A third-party account linked to the passport account, as the server sends it.
 */
data class LinkEntity(
    @SerializedName("thirdparty") val thirdParty: String?,
    @SerializedName("union_id") val unionId: String?,
    @SerializedName("nickname") val nickname: String?,
    @SerializedName("email") val email: String?,
)

/**
 * Extra user facts that some sign-in answers carry.
 */
data class ExtUserInfoEntity(
    @SerializedName("birth") val birth: String?,
    @SerializedName("guardian_email") val guardianEmail: String?,
)
