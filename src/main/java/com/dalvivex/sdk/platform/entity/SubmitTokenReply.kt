/*
 * Gson-mapped reply whose only field is read from the intention_id JSON key.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

data class SubmitTokenReply(
    @SerializedName("intention_id")
    val intentionId: String = "",
)
