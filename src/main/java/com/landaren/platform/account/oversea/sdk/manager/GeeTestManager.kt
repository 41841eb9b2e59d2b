package com.landaren.platform.account.oversea.sdk.manager

import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.AigisEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.geetest.JiyanUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.torvinor.openapi.ComboApplication

/**
 * The captcha of sign-in: reads the challenge the server sends and shows it over the current
 * activity.
 */
internal object GeeTestManager {

    const val GEETEST_V3 = "v3"

    /**
     * Null when the header is missing or not a challenge.
     */
    fun parseAigis(header: String?): AigisEntity? {
        if (header.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(header, AigisEntity::class.java)
        } catch (e: Exception) {
            LogUtils.w("parseAigis failed", e)
            null
        }
    }

    /**
     * The captcha version of the challenge; the SDK shows version 3 challenges.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getGeeTestVersion(aigisEntity: AigisEntity?): String = GEETEST_V3

    /**
     * Runs the challenge; without an activity to show it on, it is cancelled (-20072).
     */
    fun startGeeTestStandard(aigisEntity: AigisEntity?, callback: JiyanUtils.AigisCallback) {
        val activity = ComboApplication.getCurrentActivity() ?: run {
            callback.onCancel(-20072)
            return
        }
        JiyanUtils.checkAigis(activity, Gson().toJson(aigisEntity), callback)
    }
}
