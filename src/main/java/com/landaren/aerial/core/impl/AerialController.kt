/*
 * Drives SDK startup and forwards report calls to the reporter. init registers the listeners and
 * initializes the providers, fires a first-launch event, and then fetches the upload config
 * asynchronously. The response becomes a ReportConfig, or a fallback one when the fetch or parsing
 * fails. Only an enabled config starts the reporter and the parameter center, and the center's
 * completion callback then emits SDK_INIT_SUCCESS to every listener. A first-launch flag in
 * LocalStorage decides whether a failure falls back to collecting all fields or turns upload off.
 */
package com.landaren.aerial.core.impl

import android.os.Build
import com.google.gson.reflect.TypeToken
import com.landaren.aerial.core.AerialConfig
import com.landaren.aerial.core.api.IAerialEventListener
import com.landaren.aerial.core.bean.AerialEvent
import com.landaren.aerial.core.impl.collect.AerialParamCenter
import com.landaren.aerial.core.impl.reporter.AerialReporter
import com.landaren.aerial.core.network.BaseResponse
import com.landaren.aerial.core.network.BlackListItem
import com.landaren.aerial.core.network.NetworkService
import com.landaren.aerial.core.network.UploadConfig
import com.landaren.aerial.core.utils.GsonUtil
import com.landaren.aerial.core.utils.LocalStorage
import com.landaren.aerial.core.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AerialController {

    private val aerialParamCenter = AerialParamCenter()
    /**
     * The reporter is built around the same parameter center instance that init configures and
     * updateProviderValue writes to.
     */
    private val aerialReporter = AerialReporter(aerialParamCenter)
    /**
     * External listeners from the config are added first and the reporter last, so every lifecycle
     * event reaches them before it reaches the reporter.
     */
    private val aerialListeners = mutableListOf<IAerialEventListener>()

    fun disable() {
        aerialReporter.disable()
    }

    fun doReport(map: Map<String, String>) {
        aerialReporter.doReport(map)
    }

    /**
     * Parses a JSON object string and keeps only the entries whose values are JSON strings.
     * Numbers, booleans, nested objects and nulls are logged and dropped, so {"a":"1","b":2}
     * reports only a -> 1. Empty or unparsable input still sends an empty map to the reporter.
     */
    @Suppress("UNCHECKED_CAST")
    fun doReport(paramStr: String) {
        val map = if (paramStr.isNotEmpty()) {
            val rawMap: Map<String, Any?> = try {
                GsonUtil.gson.fromJson<Map<String, Any?>>(
                    paramStr,
                    object : TypeToken<Map<String, Any?>>() {}.type
                ) ?: emptyMap()
            } catch (e: Exception) {
                LogUtil.e("exception when castToMap with $paramStr")
                emptyMap()
            }
            // 只保留值为字符串的字段
            rawMap.filter {
                if (it.value is String) {
                    true
                } else {
                    LogUtil.e("error format: ${it.key} -> ${it.value}")
                    false
                }
            } as Map<String, String>
        } else {
            mapOf<String, String>()
        }
        aerialReporter.doReport(map)
    }

    fun updateProviderValue(key: String, value: String){
        aerialParamCenter.updateCache(key,value)
    }

    /**
     * Listeners are appended on every call, so calling init twice would register each listener
     * twice and deliver every event to it twice.
     */
    fun init(aerialConfig: AerialConfig) {
        aerialListeners.addAll(aerialConfig.listeners)
        aerialListeners.add(aerialReporter)

        // Providers get the context before the parameter center receives them.
        aerialConfig.extraParamProviders.forEach { it.init(aerialConfig.context) }
        aerialParamCenter.init(aerialConfig.extraParamProviders, aerialConfig.sdkParam.appId)

        LogUtil.d("start request upload config.")

        // 第一次上传失败，降级。需要注意只有第一次会降级
        val isFirstInit = LocalStorage.getInt("AERIAL_SP_KEY_INIT", 0) == 0
        // The flag is saved before the config request is sent. If the process dies during the
        // first fetch, the next start is therefore not treated as a first launch and gets no
        // fallback.
        if (isFirstInit) {
            LocalStorage.saveInt("AERIAL_SP_KEY_INIT", 1)
            aerialListeners.forEach {
                it.onReceiveEvent(AerialEvent.SDK_INIT_FIRST_TIME, "init first time")
            }
        }

        // The request is asynchronous, and the reporter stays uninitialized until one of these
        // callbacks has run.
        NetworkService.loadConfig(aerialConfig.sdkParam).enqueue(object :
            Callback<BaseResponse<UploadConfig>> {

            override fun onResponse(
                call: Call<BaseResponse<UploadConfig>>,
                response: Response<BaseResponse<UploadConfig>>
            ) {
                // Only the HTTP status and whether data is non-null decide between the success
                // path and the failure path.
                if (response.isSuccessful) {
                    val uploadConfig = response.body()?.data
                    if (uploadConfig == null) {
                        onLoadConfigFailure()
                    } else {
                        onLoadConfigSuccess(uploadConfig)
                    }
                } else {
                    onLoadConfigFailure()
                }
            }

            override fun onFailure(call: Call<BaseResponse<UploadConfig>>, t: Throwable) {
                LogUtil.e("request upload config failed: ${t.message}")
                onLoadConfigFailure()
            }

            // On the first launch a failed fetch still enables collection of all fields at the
            // default 3-second interval. On later launches it turns upload off and ends in
            // onInitFailed.
            private fun onLoadConfigFailure(){
                if(isFirstInit){
                    // 降级数据
                    val data =
                        ReportConfig(enabled = true, isAllAllowed = true, allowedFields = emptyList())
                    onResult(data, "init sdk with fallback")
                } else {
                    //关闭上传
                    val data =
                        ReportConfig(enabled = false, isAllAllowed = false, allowedFields = emptyList())
                    onResult(data, "request config error")
                }
            }

            @Suppress("UNCHECKED_CAST")
            private fun onLoadConfigSuccess(uploadConfig: UploadConfig){
                // A blacklist match only clears enabled, and parsing still continues. With a
                // non-empty field list the result is enabled=false, which leads to onInitFailed.
                val enabled = uploadConfig.enabled && !isInBlackList(uploadConfig.blackList)
                val params = uploadConfig.params
                // params is itself a JSON string: {"allowed_fields":["a","b"]} gives allowedFields
                // [a, b], and a missing key gives an empty list.
                val paramsMap: Map<String, Any?> = try {
                    GsonUtil.gson.fromJson<Map<String, Any?>>(
                        params,
                        object : TypeToken<Map<String, Any?>>() {}.type
                    ) ?: emptyMap()
                } catch (e: Exception) {
                    LogUtil.e("exception when castToMap with $params")
                    emptyMap()
                }
                val allowedFields = paramsMap["allowed_fields"] as List<String>? ?: emptyList()
                // An empty allow-list is handled like a failed fetch, with the same first-launch
                // fallback when the server has not disabled upload for this device.
                if (allowedFields.isEmpty()) {
                    if (isFirstInit && enabled) {
                        // 降级数据
                        val data =
                            ReportConfig(enabled = true, isAllAllowed = true, allowedFields = emptyList())
                        onResult(data, "init sdk with fallback")
                    } else {
                        // 关闭上传
                        val data =
                            ReportConfig(enabled = false, isAllAllowed = false, allowedFields = emptyList())
                        onResult(data, "parse config error")
                    }
                } else {
                    // Only this path uses the server's interval and limits collection to the
                    // listed fields.
                    val data = ReportConfig(
                        enabled = enabled,
                        isAllAllowed = false,
                        allowedFields = allowedFields,
                        intervalSeconds = uploadConfig.interval
                    )
                    // The message shows the server's enabled flag, not the value after the
                    // blacklist check.
                    onResult(data, "init sdk upload: ${uploadConfig.enabled}")
                }
            }

            // For an enabled config the reporter is initialized first, then the config is passed
            // to the parameter center, and success is announced only when its callback fires. A
            // disabled config skips both steps and announces failure.
            private fun onResult(reportConfig: ReportConfig, msg: String) {
                if (reportConfig.enabled) {
                    aerialReporter.init(
                        aerialConfig.context,
                        aerialConfig.area,
                        reportConfig.intervalSeconds
                    )
                    aerialParamCenter.onConfigChanged(aerialConfig.context, reportConfig) {
                        onInitSuccess(msg)
                    }
                } else {
                    onInitFailed(msg)
                }
            }
        })


    }

    /**
     * A null, empty or unparsable string means the device is not blacklisted. An entry matches on
     * an exact device plus OS release, or with "*" standing for either side alone. For example,
     * device "*" with osVersion "10" matches every device on Android 10. An entry with both fields
     * set to "*" matches nothing.
     */
    private fun isInBlackList(blackListString: String?): Boolean {
        val sb = blackListString ?: return false
        if (sb.isEmpty()) {
            return false
        }
        val list: List<BlackListItem> = try {
            GsonUtil.gson.fromJson<List<BlackListItem>>(
                sb,
                object : TypeToken<List<BlackListItem>>() {}.type
            ) ?: emptyList()
        } catch (e: Exception) {
            LogUtil.e("exception when castToList with $sb")
            emptyList()
        }
        val version = Build.VERSION.RELEASE
        val device = Build.DEVICE
        val isInBlackList = list.find {
            (it.device == device && it.osVersion == version) ||
                    (it.osVersion == "*" && it.device == device) ||
                    (it.osVersion == version && it.device == "*")
        } != null
        if (isInBlackList) {
            LogUtil.d("device is in blacklist")
        }
        return isInBlackList
    }

    /**
     * Every listener, including the reporter, is told about the failure.
     */
    private fun onInitFailed(msg: String) {
        aerialListeners.forEach {
            it.onReceiveEvent(AerialEvent.SDK_INIT_FAILED, msg)
        }
    }

    /**
     * Runs only from the parameter center's completion callback, after the reporter has been
     * initialized.
     */
    private fun onInitSuccess(msg: String) {
        aerialListeners.forEach {
            it.onReceiveEvent(AerialEvent.SDK_INIT_SUCCESS, msg)
        }
    }

    // 1.isAllAllowed表示是否采集所有字段 ; 2.allowedFields 表示后端指定收集字段 ; 3.intervalSeconds 间隔时间
    data class ReportConfig(
        val enabled: Boolean,
        val isAllAllowed: Boolean,
        val allowedFields: List<String>,
        val intervalSeconds: Int = 3
    )
}
