/*
 * Holds one feature switch read from JSON: an enabled flag and the version strings listed under
 * disabled_versions.
 */
package com.landaren.platform.account.oversea.sdk.featureswitch.data.entity

import com.google.gson.annotations.SerializedName

data class SwitchInfo(
    @SerializedName("disabled_versions")
    val disabledVersions: List<String>,
    val enabled: Boolean
)
