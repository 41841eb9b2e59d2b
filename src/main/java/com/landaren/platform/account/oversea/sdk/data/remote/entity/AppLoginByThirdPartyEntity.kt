/*
 * Parses a third-party login response whose tickets tell the caller what must happen next:
 * reactivation, binding an email, or binding the third-party account, with force_bind marking that
 * bind as mandatory. toAccount also records the third-party token and the sign-in time.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

data class AppLoginByThirdPartyEntity(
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
    @SerializedName("action_type")
    val actionType: String?,
    @SerializedName("bind_thirdparty_action_ticket")
    val bindThirdPartyActionTicket: String?,
    //是否强制绑定账号
    @SerializedName("force_bind")
    val forceBind: Boolean?,
) {

    fun needReactive(): Boolean = !reactivateActionTicket.isNullOrEmpty()

    /**
     * True only when forceBind is exactly true and a bind ticket is present. With a ticket and a
     * null or false forceBind, needBindThirdParty is true but this is false.
     */
    fun needForceBindEmail(): Boolean =
        this.forceBind == true && !this.bindThirdPartyActionTicket.isNullOrEmpty()

    fun needBindEmail(): Boolean = !bindEmailActionTicket.isNullOrEmpty()

    fun needBindThirdParty(): Boolean = !bindThirdPartyActionTicket.isNullOrEmpty()

    /**
     * The sign-in time comes from the device clock at conversion, so two calls give different
     * timestamps. bindEmailActionTicket is passed on as is, even when it is null or empty.
     */
    fun toAccount(loginType: LoginType, thirdPartyToken: String): Account? {
        return getAccount(
            userInfo,
            tokenEntity,
            loginType = loginType,
            thirdPartyToken = thirdPartyToken,
            thirdPartySignInTime = System.currentTimeMillis(),
            bindEmailTicket = bindEmailActionTicket
        )
    }
}
