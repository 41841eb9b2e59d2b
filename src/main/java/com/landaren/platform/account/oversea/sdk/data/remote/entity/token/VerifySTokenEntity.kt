/*
 * Gson deserializes the "tokens" list and "user_info" object into this class. It has the same
 * shape as GetByOldTokenEntity, and both fields are nullable.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.token

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class VerifySTokenEntity(
    @SerializedName("tokens") val tokens: List<TokenEntity>?,
    @SerializedName("user_info") val userInfo: UserInfoEntity?
)
