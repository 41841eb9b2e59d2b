/*
 * Maps each named feature switch in a JSON object to its own SwitchInfo, with Gson's
 * SerializedName tying every snake_case key to a camelCase property.
 */
package com.landaren.platform.account.oversea.sdk.featureswitch.data.entity

import com.google.gson.annotations.SerializedName

/**
 * ui_v2 is the only entry typed as nullable, so code reading enableUiV2 must handle null.
 */
data class SwitchStatusMap(
    @SerializedName("google_login")
    val googleLogin: SwitchInfo,
    @SerializedName("twitter_login")
    val twitterLogin: SwitchInfo,
    @SerializedName("facebook_login")
    val facebookLogin: SwitchInfo,
    @SerializedName("third_party_bind_email")
    val thirdPartyBindEmail: SwitchInfo,
    @SerializedName("password_reset_entry")
    val passwordResetEntry: SwitchInfo,
    @SerializedName("common_question_entry")
    val commonQuestionEntry: SwitchInfo,
    @SerializedName("account_register_tab")
    val accountRegisterTab: SwitchInfo,
    @SerializedName("ui_v2")
    val enableUiV2: SwitchInfo? = null
)
