/*
 * Gson fills this entity from the reactivation response's "token" and "user_info" fields.
 * toAccount passes both, with the login type and the optional third-party token and sign-in time,
 * to getAccount, which builds the domain Account or returns null.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

/**
 * 重新激活Account的返回结果
 *
 * @param tokenEntity token数据模型
 * @param userInfoEntity 当前用户信息数据模型
 */
internal data class ReactivateAccountEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfoEntity: UserInfoEntity?,
) {
    /**
     * 数据模型转换
     *
     * @param loginType 本次密码登录或验证码登录的方式
     * @param thirdPartyToken 三方登录 token
     * @param thirdPartySignInTime 三方登录时间戳
     * @return 账户信息数据
     */
    fun toAccount(
        loginType: LoginType,
        thirdPartyToken: String?,
        thirdPartySignInTime: Long?
    ): Account? {
        // User info goes before the token as positional arguments, and the rest are passed by
        // name. Null third-party values are passed through unchanged.
        return getAccount(
            userInfoEntity,
            tokenEntity,
            loginType = loginType,
            thirdPartyToken = thirdPartyToken,
            thirdPartySignInTime = thirdPartySignInTime
        )
    }
}
