/*
 * Gson maps the JSON "passed" flag into this one-field response.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.vnrealname

import com.google.gson.annotations.SerializedName

data class ConfirmVNWebviewRealnameEntity(
    @SerializedName("passed") val passed: Boolean
)
