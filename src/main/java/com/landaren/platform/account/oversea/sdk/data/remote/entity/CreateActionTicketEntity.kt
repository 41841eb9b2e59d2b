package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

/**
 * 创建行为凭证的结果
 *
 * @param actionTicket 行为凭证
 * @param verifyMethodCombinations 行为结果方式
 * @param userInfo 当前用户信息
 */
internal data class CreateActionTicketEntity(
    @SerializedName("action_ticket")
    val actionTicket: String?,
    @SerializedName("verify_method_combinations")
    val verifyMethodCombinations: List<VerifyMethodsEntity>?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
)
