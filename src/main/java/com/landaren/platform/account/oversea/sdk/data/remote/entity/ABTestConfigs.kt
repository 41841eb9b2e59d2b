package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * @param uiV2 是否使用新UI版本，true为使用，false为不使用
 */
data class ABTestConfigs internal constructor(
    @SerializedName("ui_v2") val uiV2: Boolean,
)
