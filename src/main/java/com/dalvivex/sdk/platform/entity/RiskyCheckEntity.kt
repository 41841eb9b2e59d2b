package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

/**
 * A risk check reply: its id and whether (and how) a captcha must be passed first.
 */
class RiskyCheckEntity(
    @SerializedName("id") val id: String?,
    @SerializedName("action") val action: String?,
    @SerializedName("geetest") val geetest: Map<String, Any?>?
) {
    /** A captcha is asked for before the action may go on. */
    fun needCaptcha(): Boolean = action == ACTION_GEETEST

    companion object {
        const val ACTION_GEETEST = "ACTION_GEETEST"
    }
}
