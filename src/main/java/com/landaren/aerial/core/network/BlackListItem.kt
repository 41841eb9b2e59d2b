/*
 * Gson model that pairs an OS version with a device model for one blacklist entry.
 */
package com.landaren.aerial.core.network

import com.google.gson.annotations.SerializedName

data class BlackListItem(
    @SerializedName("os_version")
    val osVersion: String,
    @SerializedName("device_model")
    val device: String
)
