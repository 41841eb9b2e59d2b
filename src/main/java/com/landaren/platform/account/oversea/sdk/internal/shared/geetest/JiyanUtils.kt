/*
 * Runs a GeeTest captcha challenge described by an AigisEntity and reports the outcome through
 * AigisCallback. checkAigis parses the entity from JSON, while riskGeeTest receives it ready-made.
 * Both reject a missing entity, or one whose mmtType isn't 1, and then hand off to startGeeTest.
 * startGeeTest configures and launches the SDK's custom flow and relays SDK events through the
 * private GeeTestCallback. Each caller maps those events to AigisCallback, Base64-encoding the
 * dialog result on success.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.geetest

import android.app.Activity

import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.geetest.sdk.utils.GT3ServiceNode
import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.AigisEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.toBase64String
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

@Suppress("unused")
internal object JiyanUtils {

    fun checkAigis(activity: Activity, aigisJson: String?, callback: AigisCallback) {
        var aigisEntity: AigisEntity? = null
        try {
            // A malformed string is only logged here; aigisEntity stays null and is rejected below
            // with -20071.
            aigisEntity = Gson().fromJson(aigisJson, AigisEntity::class.java)
        } catch (e: Exception) {
            LogUtils.w(e.message ?: "aigis json invalid", path = "geetest/checkAigis/inputFormatError")
        }

        if (aigisEntity == null || aigisEntity.mmtType != 1) {
            callback.onCancel(-20071)
        } else {
            startGeeTest(activity, aigisEntity, object : GeeTestCallback {
                override fun onSuccess(result: String) {
                    val aigis: String
                    try {
                        val resultJson = result.toByteArray(Charsets.UTF_8).toBase64String()
                        // The token is the entity's sessionId, a semicolon, then the Base64 of the
                        // result's UTF-8 bytes. If encoding fails, the early return keeps
                        // onSuccess from also firing.
                        aigis = "${aigisEntity.sessionId};$resultJson"
                    } catch (e: Exception) {
                        LogUtils.e(e.message ?: "aigis format err ", path = "torvoVexNonUI/geetest/start")
                        e.printStackTrace()
                        callback.onFailed(-20073,"exception when encode geetest success result")
                        return
                    }
                    callback.onSuccess(aigis)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.onFailed(code, msg)
                }

                override fun onClosed() {
                    callback.onCancel(-20072)
                }
            })
        }
    }

    fun riskGeeTest(activity: Activity, aigisEntity: AigisEntity?,  callback: AigisCallback){
        if (aigisEntity == null || aigisEntity.mmtType != 1) {
            callback.onCancel(-20071)
        } else {
            startGeeTest(activity, aigisEntity, object : GeeTestCallback {
                override fun onSuccess(result: String) {
                    var aigis = ""
                    try {
                        val resultJson = result.toByteArray(Charsets.UTF_8).toBase64String()
                        // Unlike checkAigis, only the encoded result is passed on, with no
                        // sessionId prefix.
                        aigis = resultJson
                    } catch (e: Exception) {
                        LogUtils.e(e.message ?: "aigis format err ", path = "torvoVexNonUI/geetest/start")
                        e.printStackTrace()
                        callback.onFailed(-20073,"exception when encode geetest success result")
                    }

                    callback.onSuccess(aigis)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.onFailed(code, msg)
                }

                override fun onClosed() {
                    callback.onCancel(-20072)
                }
            })
        }
    }

    private fun startGeeTest(
        activity: Activity,
        entity: AigisEntity,
        callback: GeeTestCallback
    ) {
        val utils = GT3GeetestUtils(activity)
        // Pattern 1, the North America node and the language from TorvoVexInfo.languageCode are
        // fixed here, and touching outside the dialog does not cancel it.
        val bean = GT3ConfigBean().apply {
            pattern = 1
            isCanceledOnTouchOutside = false
            lang = TorvoVexInfo.languageCode
            timeout = 10000
            webviewTimeout = 10000
            gt3ServiceNode = GT3ServiceNode.NODE_NORTH_AMERICA

            listener = object : GT3Listener() {
                override fun onReceiveCaptchaCode(captchaCode: Int) {}

                override fun onSuccess(result: String) {}

                override fun onFailed(gt3ErrorBean: GT3ErrorBean) {
                    LogUtils.w("GeeTest onError :$gt3ErrorBean", path = "geetest/execute/failed")
                    callback.onFailed(-20074, "geetest failed")
                }

                // The entity is serialized into api1Json only when the user taps the button, and
                // this happens right before getGeetest is called.
                override fun onButtonClick() {
                    api1Json = entity.toJSON()
                    utils.getGeetest()
                }

                override fun onDialogResult(result: String) {
                    // The dialog is dismissed and the utils instance released before the result is
                    // forwarded, so the caller receives it after cleanup.
                    utils.dismissGeetestDialog()
                    utils.destory()
                    callback.onSuccess(result)
                }

                override fun onClosed(code: Int) {
                    callback.onClosed()
                }

                override fun onStatistics(statistics: String) {}
            }
        }

        // The configured bean is passed to init before startCustomFlow launches the flow.
        utils.init(bean)
        utils.startCustomFlow()
    }


    interface AigisCallback {

        /**
         * onSuccess defaults its token to an empty string when it is called without one.
         */
        fun onSuccess(aigis: String = "")

        fun onFailed(code: Int, msg: String)

        fun onCancel(code: Int)
    }

    /**
     * Internal bridge between startGeeTest and the two entry points, which translate closing into
     * onCancel(-20072).
     */
    private interface GeeTestCallback {
        fun onSuccess(result: String)

        fun onFailed(code: Int, msg: String)

        fun onClosed()
    }
}
