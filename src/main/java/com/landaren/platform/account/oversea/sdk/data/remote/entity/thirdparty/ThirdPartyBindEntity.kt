/*
 * Holds one third-party account binding as Gson reads it from the remote response, mapping
 * snake_case JSON keys onto Kotlin properties.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null.
 */
data class ThirdPartyBindEntity(
    @SerializedName("completed") val completed: Boolean?,
    @SerializedName("thirdparty_type") val thirdPartyType: String?,
    @SerializedName("nickname") val nickName: String?,
    @SerializedName("thirdparty_email") val thirdPartyEmail: String?,
    @SerializedName("thirdparty_email_bounded") val thirdPartyEmailBounded: Boolean?,
)
