package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty.ThirdPartyBindEntity

/**
 * 校验 action ticket 返回的结果
 *
 * @param actionTicket 行为凭证
 * @param userInfo 当前用户信息
 * @param bindThirdPartyExt 第三方绑定相关信息
 */
internal data class GetActionTicketInfoEntity(
    @SerializedName("action_ticket")
    val actionTicket: String?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("bind_thirdparty_ext")
    val bindThirdPartyExt: ThirdPartyBindEntity?,
)
