/*
 * Same shape as the auth-ticket response but without ext_user_info: Gson fills the fields, the two
 * need checks read the action tickets, and toAccount hands user info and token to getAccount
 * together with the caller's login type.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

data class AppLoginByPasswordEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("reactivate_action_ticket")
    val reactivateActionTicket: String?,
    @SerializedName("bind_email_action_ticket")
    val bindEmailActionTicket: String?,
) {

    fun needReactive(): Boolean = !reactivateActionTicket.isNullOrEmpty()

    fun needBindEmail(): Boolean = !bindEmailActionTicket.isNullOrEmpty()

    /**
     * Whether a null userInfo or tokenEntity yields a null Account is left to getAccount.
     */
    fun toAccount(loginType: LoginType): Account? {
        return getAccount(userInfo, tokenEntity, loginType = loginType)
    }
}
