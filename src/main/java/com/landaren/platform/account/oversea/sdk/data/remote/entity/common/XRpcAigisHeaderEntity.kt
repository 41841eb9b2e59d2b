package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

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
) {
    /**
     * The challenge data in the form the captcha view takes it.
     */
    fun toJSON(): JSONObject = JSONObject(Gson().toJson(data))
}
