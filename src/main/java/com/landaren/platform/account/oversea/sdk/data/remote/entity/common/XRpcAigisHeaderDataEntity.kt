/*
 * Holds nullable captcha fields from Gson; XRpcAigisHeaderEntity nests it as data and serializes
 * it back into a JSONObject.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

data class XRpcAigisHeaderDataEntity(
    @SerializedName("challenge")
    val challenge: String?,
    @SerializedName("gt")
    val gt: String?,
    @SerializedName("new_captcha")
    val newCaptcha: Int?,
    @SerializedName("success")
    val success: Int?,
)
