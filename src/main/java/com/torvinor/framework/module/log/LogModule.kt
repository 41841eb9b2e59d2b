/*
 * Collects H5 log entries as JSON strings and sends them through Telemetry once the production
 * config is ready and an h5log URL is known. Until then, h5log queues raw strings in helper while
 * state is 0. initTelemetry starts the service and replays that queue. Sending enriches each entry
 * with device and app fields and drops it when filtered or below logLevel. For oversea minors,
 * setConfigAndStartTelemetry switches cache sizes and the upload URL, and it runs again when the
 * age-gate status changes. Dispatcher routes the bridge call "upload" to h5log.
 */
package com.torvinor.framework.module.log

import android.app.Application
import android.content.Context

import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.H
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.trace.H5LogReportFilterConfig
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import com.landaren.telemetry.Telemetry

import org.json.JSONObject

object LogModule : IComboModuleInterfaceRoot {
    @JvmField
    val helper = LogHelper<String>()
    @JvmField
    var area = "cn"

    @JvmField
    var url = ""
    @JvmField
    var state = 0

    @JvmField
    var logLevel: LogLevel = LogLevel.Info

    @JvmField
    var lastAgeGateStatus: LogRetentionHelper.Lrsag = LogRetentionHelper.Lrsag.DEFAULT

    override fun init(context: Application) {
        ComboInternal.registerInvokeInterceptor { false }

        // initTelemetry 必须在读取到 url 的前提下执行
        ConfigCenter.prodConfig().registerConfigReadyCallback(ComboProdConfig.IConfigReadyCallback {
            initTelemetry(context)
        })
    }

    override fun setEnvironment(env: Int) {
        area = if (ConfigCenter.currentConfig().isOversea()) {
            "os"
        } else {
            "cn"
        }

        // removeSuffix strips only one trailing "?".
        url = ConfigCenter.currentConfig().url("h5log").removeSuffix("?")
        lastUploadUrl = url
    }

    override fun setLanguage(lang: String) {}

    fun initTelemetry(context: Context) {
        if (url.isEmpty()) {
            LogUtils.w("logModule empty url!")
            return
        }
        Telemetry.initEnv(context, "", 0, 0)

        setConfigAndStartTelemetry()
        // Telemetry is up: logs go at once from now on, and those queued so far go first.
        state = 1
        // state is set to 1 first, so replayed entries are sent instead of being offered back into
        // the queue being looped.
        helper.loop(::h5log)
        helper.clear()
    }

    @JvmField
    var lastUploadUrl = ""
    private fun setConfigAndStartTelemetry() {
        lastAgeGateStatus = LogRetentionHelper.lrsag

        val config = mutableMapOf<String, Any>(
            "area" to area,
            "launch_trace_id" to LaunchTrace.getLaunchTraceId()
        )

        // Oversea minors get memory cache 100 and disk cache 0, so entries are not kept on disk,
        // and their upload URL gets the minor topic plus an lrsag query with the MINOR code.
        if (area == "os" && LogRetentionHelper.isMinor()) {
            config["report_memory_cache_size"] = 100
            config["report_disk_cache_size"] = 0
            lastUploadUrl = URLUtils.replaceQueryParamIfExist(url, "topic", "plat_explog_sdk_v2_minor")
            lastUploadUrl = URLUtils.addURLQuery(lastUploadUrl, "lrsag", LogRetentionHelper.Lrsag.MINOR.code.toString())
        } else {
            config["report_memory_cache_size"] = 30
            config["report_disk_cache_size"] = 2000
            lastUploadUrl = url
        }
        Telemetry.setConfig(JSONHelper.toJSONString(config))
        // The service is started with the plain url, while reports go to lastUploadUrl.
        Telemetry.startKibanaService(url)
    }

    fun h5log(params: String?) {
        if (state < 0 || params == null) {
            return
        }
        if (state > 0) {
            if (url.isEmpty()) {
                LogUtils.w("logModule empty url!")
                return
            }
            try {
                val jsonObject = GsonUtils.toMaps(params)
                if (jsonObject != null && H5LogReportFilterConfig.needFilter(jsonObject)) {
                    LogUtils.w("H5LogProxy filter=$jsonObject")
                    return
                }
                // If the age-gate status changed since the last apply in "os", the config and
                // upload URL are rebuilt before this entry is sent.
                if (area == "os"
                    && lastAgeGateStatus != LogRetentionHelper.lrsag) {
                    setConfigAndStartTelemetry()
                }
                val obj = JSONObject(params)
                // A missing "log_level", or a name that matches no LogLevel constant, throws; the
                // catch below logs the raw string and drops the entry.
                val logLevel = obj.getString("log_level")
                val objLogLevel = LogLevel.valueOf(logLevel)
                obj.put("device_id", SDKInfo.deviceId())
                obj.put("sdk_env", H.env)
                obj.put("device_name", DeviceUtils.getUserName(ComboApplication.getContext()))
                obj.put("bundle_id", ComboApplication.getContext().applicationInfo.packageName)
                if (objLogLevel.ordinal >= this.logLevel.ordinal) {
                    Telemetry.reportToKibana(lastUploadUrl, obj.toString(), 0, true)
                }
            } catch (e: Throwable) {
                ComboLog.e("cast h5log string error: $params")
            }
        } else {
            // Queued strings are filtered and checked for level only when they are replayed.
            helper.offer(params)
        }
    }

    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, index: Int) {
            val data = try {
                JSONObject(params ?: "")
            } catch (ex: Exception) {
                JSONObject()
            }
            when (functionName) {
                "upload" -> {
                    // A null params becomes "", which passes the null check; it is queued in state
                    // 0, otherwise JSONObject fails and the catch in h5log logs it.
                    h5log(params ?: "")
                }
                else -> {
                    // A negative index means the caller expects no callback; unknown names get
                    // -10.
                    if (index >= 0) {
                        DefaultInvokeCallback(index, "", "")
                            .callback(
                                -10,
                                "no such method: $functionName found in combo."
                            )
                    }
                }
            }
        }

        /**
         * No function is supported here: every name returns ret -10 with this Dispatcher's class
         * name.
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            val data = try {
                JSONObject(params ?: "")
            } catch (ex: Exception) {
                JSONObject()
            }
            return "{" +
                    "\"ret\":\"-10\"," +
                    "\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"" +
                    "}"
        }
    }
}
