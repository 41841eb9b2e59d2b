/*
 * Gson-mapped reply to an email registration, holding the token and user info under the JSON keys
 * token and user_info, either possibly null.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.signup

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class RegisterByEmailEntity(
    @SerializedName("token")
    val token: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?
)
