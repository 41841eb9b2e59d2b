/*
 * Gson-mapped reply to an account reactivation, carrying the token and user info; both are
 * nullable, so an absent JSON key leaves null.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.signin

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class ReactivateAccountEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfoEntity: UserInfoEntity?,
)
