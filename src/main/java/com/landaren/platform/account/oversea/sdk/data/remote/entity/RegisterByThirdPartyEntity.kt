/*
 * Maps the server's reply to a third-party registration into the SDK's Account model. Gson fills
 * the three nullable sections from their snake_case keys. toAccount then hands only the user and
 * token sections to getAccount, together with the sign-in details supplied by the caller. The
 * extended user info is parsed but takes no part in that conversion.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

internal data class RegisterByThirdPartyEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("ext_user_info")
    val extUserInfo: ExtUserInfoEntity?
) {
    /**
     * The result can be null, since it is whatever getAccount returns for possibly null userInfo
     * and tokenEntity.
     */
    fun toAccount(loginType: LoginType, thirdPartyToken: String, thirdPartySignInTime: Long): Account? =
        getAccount(userInfo, tokenEntity, loginType = loginType, thirdPartyToken = thirdPartyToken, thirdPartySignInTime = thirdPartySignInTime)
}
