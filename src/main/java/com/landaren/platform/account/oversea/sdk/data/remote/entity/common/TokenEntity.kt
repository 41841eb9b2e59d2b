/*
 * Holds a token string and its numeric type from a response; both may be null.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

data class TokenEntity(
    @SerializedName("token_type")
    val tokenType: Int?,
    @SerializedName("token")
    val token: String?,
)
