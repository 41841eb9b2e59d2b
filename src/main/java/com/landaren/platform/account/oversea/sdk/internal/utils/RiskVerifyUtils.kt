package com.landaren.platform.account.oversea.sdk.internal.utils

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * The x-rpc-verify header of a risk answer: the action ticket and the kind of check (1 captcha,
 * 2 other).
 */
internal data class RiskVerifyStrEntity(
    @SerializedName("ticket") val ticket: String?,
    @SerializedName("verify_type") val verifyType: Int?,
)

internal object RiskVerifyUtils {
    /**
     * Null when the header is not that JSON.
     */
    fun getRiskVerifyStrEntity(header: String): RiskVerifyStrEntity? = try {
        Gson().fromJson(header, RiskVerifyStrEntity::class.java)
    } catch (e: Exception) {
        null
    }
}
