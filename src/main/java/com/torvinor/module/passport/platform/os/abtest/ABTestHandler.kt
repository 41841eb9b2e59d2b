/*
 * Requests A/B test results for the configured scenes from the server and keeps the parsed configs
 * in memory and local storage. fetchABTestFromServer builds a signed body with generateParams,
 * calls startLock, and enqueues a POST to the "abtestUrl" endpoint. Both callbacks call
 * countDownLock. On success, each returned entity is matched by configId against the scene ids and
 * parsed into a Google credential or JP/KR verify config. These are assigned through property
 * setters that also save them. The getters reload from local storage whenever their field is null,
 * so cached results are available before or without a fresh request.
 */
package com.torvinor.module.passport.platform.os.abtest

import com.torvinor.module.passport.platform.os.entities.ComboABTestConfigEntity
import com.torvinor.module.passport.platform.os.entities.ComboABTestSceneIds
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.common.ComboInitResponseCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.torvinor.module.passport.platform.os.entities.ABTestEntity

/**
 * AB 测试处理类：从AB测试服务拿到AB测试结果并存到本地
 */
object ABTestHandler {

    const val TAG = "ABTestHandler"
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * deviceId is sent as uid and is also part of the signature. onSuccess runs only after a
     * successful response and after the lock is counted down; a failure never invokes it.
     */
    fun fetchABTestFromServer(
        abTestConfig: ComboABTestConfigEntity,
        deviceId: String,
        onSuccess: () -> Unit = {}
    ) {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(
                4,
                this,
                abTestConfig, deviceId, onSuccess
            )
            return
        }
        val params = generateParams(deviceId, abTestConfig.appId, abTestConfig.appKey, abTestConfig.sceneIds)
        PassportLogUtil.i("ABTestHandler startABTestRequest params = $params")
        // Paired with the countDownLock call in each callback below, so every request releases
        // exactly once, whichever way it ends.
        ComboInitResponseCallback.startLock()
        ComboNetClient.default()
            .requestWithUrlId("abtestUrl")
            .withRequestConfig {
                it.post(params)
            }
            .enqueue(object : ComboResponseCallback<List<ABTestEntity?>>() {
                override fun onSuccess(response: List<ABTestEntity?>?) {
                    // A null response list skips the loop but still counts down and calls
                    // onSuccess.
                    response?.forEach { abTestEntity ->
                        PassportLogUtil.i("$TAG, Received AB test response: $abTestEntity")
                        when (abTestEntity?.configId) {
                            abTestConfig.sceneIds.googleCredentialSceneId -> {
                                // Assigning through the setter also persists the config. If
                                // configs is not a Map or lacks the key, fromValue receives null.
                                googleLoginTypeConfig = ABGoogleCredentialConfigEntity(
                                    abTestEntity!!.configId,
                                    ABGoogleCredentialConfigEntity.GoogleLoginType.fromValue(
                                        (abTestEntity.configs as? Map<*, *>)?.get(ABGoogleCredentialConfigEntity.GoogleLoginType.getABKey()) as String?
                                    )
                                )
                                PassportLogUtil.d("$TAG, get AB test response: GoogleLoginType $googleLoginTypeConfig")
                            }
                            abTestConfig.sceneIds.jpAndKrVerifySceneId -> {
                                jpAndKrVerifyTypeConfig = ABJpAndKrVerifyConfigEntity(
                                    abTestEntity!!.configId,
                                    ABJpAndKrVerifyConfigEntity.JpAndKrVerifyType.fromValue(
                                        (abTestEntity.configs as? Map<*, *>)?.get(ABJpAndKrVerifyConfigEntity.JpAndKrVerifyType.getABKey()) as String?
                                    )
                                )
                            }
                            else -> {
                                // Any configId that matches neither scene id is only logged and
                                // otherwise ignored.
                                PassportLogUtil.d("$TAG, please check if the scene: ${abTestEntity?.configId} need to be implemented, abTestEntity $abTestEntity")
                            }
                        }
                    }
                    ComboInitResponseCallback.countDownLock()
                    onSuccess()
                }

                // Stored and cached configs are left unchanged on failure.
                override fun onFailure(errCode: Int, t: Throwable) {
                    PassportLogUtil.d("ABTestHandler startABTestRequest onFailure errCode = $errCode", t)
                    PassportLogUtil.h5LogErrorReport(
                        "ABTestHandler startABTestRequest onFailure errCode = $errCode",
                        "passport/init/abtest"
                    )
                    ComboInitResponseCallback.countDownLock()
                }
            })
    }

    /**
     * For example, with deviceId "d1", appKey "k", experimentId "e" and sceneIds rendering as "S",
     * the MD5 input is "experiment_id=e&scene_id=S&uid=d1&key=k". Field order matters to the
     * resulting sign.
     */
    private fun generateParams(
        deviceId: String,
        appId: String,
        appKey: String,
        sceneIds: ComboABTestSceneIds,
        experimentId: String = ""
    ): HashMap<String, Any?> {
        if (m__m?.isRedirect(5) == true) {
            return m__m?.invocationDispatch(
                5,
                this,
                deviceId, appId, appKey, sceneIds, experimentId
            ) as HashMap<String, Any?>
        }
        // The scene id is sceneIds.toString(), so both the signature and the body depend on how
        // that type formats itself. The same string is used in both places.
        val sceneId = sceneIds.toString()
        // appKey only enters the signature and is not included in the returned body.
        val sign = MD5Utils.toMD5("experiment_id=$experimentId&scene_id=$sceneId&uid=$deviceId&key=$appKey")

        // Each entry is a k/v map; linkedMapOf keeps "k" before "v" when iterated.
        val params: ArrayList<Any> = arrayListOf(
            linkedMapOf("k" to "game_biz", "v" to ConfigCenter.currentConfig().gameBiz),
            linkedMapOf("k" to "client_type", "v" to ConfigCenter.runtimeConfig().load("client_type").toString()),
            linkedMapOf("k" to "device_model", "v" to DeviceUtils.getDeviceModel()),
            linkedMapOf("k" to "os_version", "v" to DeviceUtils.getDeviceVersion()),
        )


        return hashMapOf("app_id" to appId, "app_sign" to sign, "uid" to deviceId, "scene_id" to sceneId, "params" to params)
    }


    /**
     * Google AB 测试配置信息
     */
    var googleLoginTypeConfig: ABGoogleCredentialConfigEntity? = null
        get() {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(
                    0,
                    this,
                    *ArrayHelper.EMPTY
                ) as ABGoogleCredentialConfigEntity?
            }
            // Lazy load: if nothing is stored, the field stays null and local storage is queried
            // again on every read.
            if (field == null) field = ABGoogleCredentialConfigEntity.loadABTestResult(ComboApplication.getContext())
            return field
        }
        set(value) {
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(
                    1,
                    this,
                    value
                )
                return
            }
            field = value
            // Setting null clears only the in-memory field and saves nothing, so the next read
            // reloads whatever is still stored.
            value?.saveToLocal(ComboApplication.getContext())
        }

    /**
     * 日区和韩区登录验证码方式配置信息
     */
    var jpAndKrVerifyTypeConfig: ABJpAndKrVerifyConfigEntity? = null
        get() {
            if (m__m?.isRedirect(2) == true) {
                return m__m?.invocationDispatch(
                    2,
                    this,
                    *ArrayHelper.EMPTY
                ) as ABJpAndKrVerifyConfigEntity?
            }
            // Same lazy reload as googleLoginTypeConfig: a null field triggers a local read each
            // time.
            if (field == null) field = ABJpAndKrVerifyConfigEntity.loadABTestResult(ComboApplication.getContext())
            return field
        }
        set(value) {
            if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(
                    3,
                    this,
                    value
                )
                return
            }
            field = value
            // As with googleLoginTypeConfig, only a non-null value is written to local storage.
            value?.saveToLocal(ComboApplication.getContext())
        }

}
