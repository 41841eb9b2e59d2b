/*
 * Holds the Gson-mapped reply to a password sign-in: token and user info, plus two optional
 * follow-up values that the two check methods test.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.signin

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class LoginByPasswordEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("reactivate_action_ticket")
    val reactivateActionTicket: String?,
    @SerializedName("bind_email_action_ticket")
    val bindEmailActionTicket: String?
){
    /**
     * A null or empty reactivateActionTicket yields false, so only a non-empty value asks for
     * reactivation; needBindEmail applies the same rule.
     */
    fun needReactive(): Boolean{
        return reactivateActionTicket?.isNotEmpty() == true
    }

    fun needBindEmail(): Boolean{
        return bindEmailActionTicket?.isNotEmpty() == true
    }
}
