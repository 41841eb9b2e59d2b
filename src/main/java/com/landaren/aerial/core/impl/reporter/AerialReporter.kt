/*
 * Sends attribution parameters to a telemetry log-upload service, holding them back until the SDK
 * reports its initialisation outcome. init only configures the telemetry environment. SDK init
 * events arrive through onReceiveEvent: success starts the upload service and replays buffered
 * reports with their original timestamps, while failure or disable stops reporting and empties the
 * buffer. Each report is merged with the parameter center's values, stamped with event_timestamp,
 * written into the shared attributionInfo map and serialised through the fixed template.
 */
package com.landaren.aerial.core.impl.reporter

import android.content.Context
import com.landaren.aerial.core.api.IAerialEventListener
import com.landaren.aerial.core.bean.AerialEvent
import com.landaren.aerial.core.impl.collect.AerialParamCenter
import com.landaren.aerial.core.impl.queue.PendingActionPool
import com.landaren.aerial.core.network.NetworkService
import com.landaren.aerial.core.utils.GsonUtil
import com.landaren.aerial.core.utils.LogUtil
import com.landaren.telemetry.Telemetry
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

internal class AerialReporter(private val paramCenter: AerialParamCenter) : IAerialEventListener {
    
    private var config : ReporterConfig? = null

    /**
     * Together with enabled this gives three states: before any outcome (false, true) reports are
     * buffered, after success (true, true) they are sent, and after failure or disable (false,
     * false) they are dropped.
     */
    private var isInitSuccess: Boolean = false
    private val actionPool = PendingActionPool()
    private val enabled = AtomicBoolean(true)
    private var isDisabled: Boolean = false

    /**
     * 缓存归因参数，模板中复用同一个 map
     */
    private val attributionInfo = LinkedHashMap<String, String>()
    /**
     * 构造上报参数
     * @param data 归因参数
     */
    private fun castTelemetryParam(data: Map<String, String>): String{
        // Clearing first keeps keys from the previous report out of this one; the template holds
        // this same map object, so filling it changes what the template serialises.
        attributionInfo.clear()
        attributionInfo.putAll(data)
        return GsonUtil.toJsonString(telemetryParamTemplate)
    }

    /**
     * 上报参数模板
     */
    private val telemetryParamTemplate = mapOf(
        "applicationId" to 900012,
        "applicationName" to "adsdk",
        "eventId" to 100016,
        "eventName" to "SRNReport",
        "uploadContent" to mutableMapOf(
            "attributionInfo" to attributionInfo // 归因信息
        )
    )

    private fun onInitFailed() {
        isInitSuccess = false
        enabled.set(false)
        actionPool.clear()
    }

    private fun onInitSuccess() {
        if (isDisabled) {
            return
        }
        // Set before the replay below so each replayed reportInternal call sends instead of
        // buffering again.
        isInitSuccess = true
        enabled.set(true)

        //开启上传 logService
        startUploadService()

        //处理初始化前的事件
        actionPool.loop { this.reportInternal(it.params, it.ts) }
        actionPool.clear()
    }

    /**
     * 禁用日志
     */
    fun disable() {
        // Goes through the failure path, so later reports are neither buffered nor sent and
        // anything buffered is dropped.
        isDisabled = true
        val wasStarted = isInitSuccess
        onInitFailed()
        if (wasStarted) {
            stopUploadService()
        }
    }

    /**
     * 手动调用，不是在 onReceiveEvent 的返回中
     */
    fun doReport(map: Map<String, String>) {
        reportInternal(map)
    }

    private fun reportInternal(params: Map<String, String>, ts: Long = System.currentTimeMillis()) {
        //如果SDK还没初始化完成
        if (!isInitSuccess) {
            //且该事件已启用，那么缓存
            if (enabled.get()) {
                // Keeps the ts passed in, so a replayed report carries its request time rather
                // than the replay time.
                actionPool.offer(params, ts)
            }
            return
        }

        // The result is copied to a mutable map so event_timestamp can be added; for example, ts
        // 42 becomes the string "42".
        val currentParams = paramCenter.getAllParams(params)
        currentParams.toMutableMap().also {
            it["event_timestamp"] = ts.toString() // 这里手动放入时间戳
            LogUtil.v("do report:")
            it.entries.forEach { info ->
                LogUtil.v("report attribution: ${info.key} -> ${info.value}")
            }
        }.let {
            //规整所需上报的参数
            val jsonStr = castTelemetryParam(it)
            //上报参数到归因
            reportToLogUpload(jsonStr)
        }
    }

    /**
    @param customData: Json string，需要是 Map<String, Any> 对应的一个 Json string。
     */
    private fun reportToLogUpload(customData: String): Boolean {
        try {
            // Any exception is logged and turned into false, which reportInternal does not check.
            Telemetry.reportToLogUpload(NetworkService.getUploadUrl(), customData, 0, true)
            return true
        } catch (e: Exception) {
            LogUtil.e("Exception reportToLogUpload: ${e.message}")
        }
        return false
    }


    /**
     * Reporting only starts once onReceiveEvent gets SDK_INIT_SUCCESS. Any area other than "os"
     * becomes "cn", for example "us" gives "cn". Exceptions are only logged.
     */
    fun init(context: Context, area: String, interval: Int = 3, logLevel: Long = 0, logDest: Long = 0) {
        try {
            //这里采取applicationContext
            val ctx = context.applicationContext
            ctx.cacheDir.absolutePath
            Telemetry.initEnv(ctx, "", logLevel, logDest)
            config = ReporterConfig
                .Builder()
                .intervalSeconds(interval)
                .area(if (area == "os") "os" else "cn")
                .build()
            Telemetry.setConfig(config!!.toTelemetryConfigString())
        } catch (e: Exception) {
            LogUtil.e("Exception in Telemetry init: ${e.message}")
        }
    }

    private fun startUploadService(): Boolean {
        val url = NetworkService.getUploadUrl()
        // An empty URL or an exception returns false, and onInitSuccess replays buffered reports
        // either way.
        if (url.isNotEmpty()) {
            try {
                Telemetry.startLogUploadService(url)
                LogUtil.d("startUploadService succeed: $url")
                return true
            } catch (e: Exception) {
                LogUtil.e("Exception startUploadService: $url")
            }
        } else {
            LogUtil.e("startUploadService failed: $url")
        }
        return false
    }

    private fun stopUploadService(): Boolean {
        try {
            Telemetry.stopLogUploadService(NetworkService.getUploadUrl())
            return true
        } catch (e: Exception) {
            LogUtil.e("Error stopUploadService: url=${NetworkService.getUploadUrl()}, msg=${e.message} ")
        }
        return false
    }

    override fun onReceiveEvent(event: AerialEvent, msg: String) {
        // Only init success and failure change state; other events are ignored.
        when (event) {
            AerialEvent.SDK_INIT_SUCCESS -> {
                onInitSuccess()
            }

            AerialEvent.SDK_INIT_FAILED -> {
                onInitFailed()
            }

            else -> {

            }
        }
    }

}
