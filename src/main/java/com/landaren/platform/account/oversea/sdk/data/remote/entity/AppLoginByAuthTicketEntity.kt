/*
 * Holds the Gson-parsed response of a login by auth ticket and turns it into a domain Account.
 * Callers check needReactive and needBindEmail to see whether the server asked for a follow-up
 * step before the login can finish.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

data class AppLoginByAuthTicketEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("ext_user_info")
    val extUserInfo: ExtUserInfoEntity?,
    @SerializedName("reactivate_action_ticket")
    val reactivateActionTicket: String?,
    @SerializedName("bind_email_action_ticket")
    val bindEmailActionTicket: String?,
) {

    /**
     * A null ticket and an empty string both count as absent, so only a non-empty ticket means
     * reactivation is required.
     */
    fun needReactive(): Boolean = !reactivateActionTicket.isNullOrEmpty()

    fun needBindEmail(): Boolean = !bindEmailActionTicket.isNullOrEmpty()

    fun toAccount(loginType: LoginType): Account? {
        return getAccount(userInfo, tokenEntity, loginType = loginType)
    }
}
