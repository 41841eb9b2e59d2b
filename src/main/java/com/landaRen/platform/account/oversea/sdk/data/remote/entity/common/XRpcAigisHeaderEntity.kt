package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields reflectively, so data can still be null at runtime if the key is missing,
 * despite its non-null type.
 */
data class XRpcAigisHeaderEntity(
    @SerializedName("data")
    val data: XRpcAigisHeaderDataEntity,
    @SerializedName("mmt_type")
    val mmtType: Int?,
    @SerializedName("session_id")
    val sessionId: String?
)
