/*
 * Gson-mapped reply holding an action ticket, the allowed verification method combinations and
 * user info, here the report package's UserInfo rather than UserInfoEntity; every field is
 * nullable.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.signup

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.UserInfo

internal data class CreateActionTicketByAigisEntity(
    @SerializedName("action_ticket")
    val actionTicket: String?,
    @SerializedName("verify_method_combinations")
    val verifyMethodCombinations: List<VerifyMethodCombinationEntity>?,
    @SerializedName("user_info")
    val userInfo: UserInfo?,
)
