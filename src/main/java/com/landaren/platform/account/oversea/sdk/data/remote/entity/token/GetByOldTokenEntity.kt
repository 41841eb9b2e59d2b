/*
 * Gson fills this response from the "tokens" and "user_info" JSON keys. Both fields are nullable,
 * so a missing key leaves that field null.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.token

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class GetByOldTokenEntity(
    @SerializedName("tokens") val tokens: List<TokenEntity>?,
    @SerializedName("user_info") val userInfo: UserInfoEntity?
)
