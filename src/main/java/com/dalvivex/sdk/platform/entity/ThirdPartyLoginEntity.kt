package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

/**
 * A third-party login reply: the account and what it still has to do before the game gets it.
 */
class ThirdPartyLoginEntity(
    @SerializedName("account") val account: LoginEntity,
    @SerializedName("reactivate_required") val reactivateRequired: Boolean,
    @SerializedName("device_grant_required") val deviceGrantRequired: Boolean,
    @SerializedName("realname_operation") val vnRealNameRequired: Boolean
)
