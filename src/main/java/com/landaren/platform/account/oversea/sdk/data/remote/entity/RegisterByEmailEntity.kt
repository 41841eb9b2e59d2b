/*
 * Gson maps the email-registration response's "token" and "user_info" into this entity. toAccount
 * passes them with the login type to getAccount to get an Account or null.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

/**
 * Description: 邮箱注册返回实体
 */
internal data class RegisterByEmailEntity(
    @SerializedName("token")
    val token: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
) {
    /**
     * No third-party token or sign-in time is passed here, so getAccount's defaults for them
     * apply.
     */
    fun toAccount(
        loginType: LoginType,
    ): Account? = getAccount(
        userInfo,
        token,
        loginType = loginType,
    )
}
