/*
 * Carries a third-party sign-in result as Gson reads it: the token, user info, extended user info,
 * action type and up to three action tickets. Each need check returns true only when its ticket is
 * non-null and non-empty, so an empty string counts the same as a missing ticket.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

/**
 * The three checks are independent and unranked. A response holding several non-empty tickets
 * reports true for each of them.
 */
data class ThirdPartySignInEntity(
    @SerializedName("token") val tokenEntity: TokenEntity?,
    @SerializedName("user_info") val userInfo: UserInfoEntity?,
    @SerializedName("ext_user_info") val extUserInfo: ExtUserInfoEntity?,
    @SerializedName("action_type") val actionType: String?,
    @SerializedName("reactivate_action_ticket") val reactivateActionTicket: String?,
    @SerializedName("bind_email_action_ticket") val bindEmailActionTicket: String?,
    @SerializedName("bind_thirdparty_action_ticket") val bindThirdPartyActionTicket: String?,
) {
    // 账号是否需要重新激活
    fun needReactive(): Boolean =
        null != reactivateActionTicket && reactivateActionTicket.isNotEmpty()

    // 账号是否需要绑定邮箱
    fun needBindEmail(): Boolean =
        null != bindEmailActionTicket && bindEmailActionTicket.isNotEmpty()

    // 账号是否需要绑定第三方账号
    fun needBindThirdParty(): Boolean =
        null != bindThirdPartyActionTicket && bindThirdPartyActionTicket.isNotEmpty()
}
