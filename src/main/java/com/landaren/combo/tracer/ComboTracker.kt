/*
 * Builds tracking events as JSON and hands them to ComboTraceProxy as strings. Behavior, channel
 * and widget reports share one envelope: event time in seconds, a fixed application id and name, a
 * msgId, and an uploadContent holding logInfo, deviceInfo, versionInfo, user info and the launch
 * trace id. Performance reports use the caller's JSONObject as logInfo instead. Device info joins
 * values read again on every report with a snapshot taken on first use and kept, so init should
 * run before any report.
 */
package com.landaren.combo.tracer

import android.content.Context
import android.os.Build

import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo

import java.lang.ref.WeakReference
import java.util.UUID

import org.json.JSONObject

object ComboTracker {
    /**
     * Held weakly so the tracker never keeps the context alive; before init or once it is cleared,
     * the per-report RAM and network fields fall back to their defaults.
     */
    private var contextRef: WeakReference<Context>? = null

    /**
     * DeviceParams is set up here because the lazy device snapshot reads it on the first report
     * and never refreshes it afterwards.
     */
    fun init(context: Context) {
        DeviceParams.init(context)
        ComboTraceProxy.init(context)
        contextRef = WeakReference<Context>(context)
    }

    fun log(
        event: ComboTraceEvent,
        userId: String,
        accountType: String,
        openId: String,
        ext: HashMap<String, Any>? = hashMapOf()
    ) {
        val params = hashMapOf<String, Any>()
        // A type of -1 means no type field is sent.
        if (event.type != -1) {
            params["type"] = event.type
        }
        params["stage"] = event.stage
        // Ext is merged last, so an ext entry named type or stage replaces the event's own value.
        if (!ext.isNullOrEmpty()) {
            params.putAll(ext)
        }

        reportEvent(event.actionId, userId, accountType, openId, params)
    }

    fun widgetLog(
        event: ComboTraceEvent,
        userId: String,
        accountType: String,
        openId: String,
        ext: HashMap<String, Any>? = hashMapOf()
    ) {
        // Unlike log, the event type is never added here; only stage plus ext go into the body.
        val params = hashMapOf<String, Any>()
        params["stage"] = event.stage
        if (!ext.isNullOrEmpty()) {
            params.putAll(ext)
        }
        val widgetContent = JSONObject()
        val userInfo = JSONObject()
        userInfo.put("userId", userId)
        userInfo.put("accountType", accountType)
        userInfo.put("accountId", openId)
        // Read from the cached snapshot, so this is the channel seen on the first report.
        userInfo.put("channelId", unchangedDeviceParams[KEY_CPS])
        // Whole seconds as a string: 12345678 ms gives "12345".
        widgetContent.put("eventTime", (System.currentTimeMillis() / 1000).toString())
        widgetContent.put("applicationId", 900001)
        widgetContent.put("applicationName", "mihoyosdk")
        // Device id, an underscore and a fresh random UUID give each message its own id.
        widgetContent.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        val uploadContent = uploadContent(event.actionId, params)
        uploadContent.put("userInfo", userInfo)
        uploadContent.put("launchTraceId", LaunchTrace.getLaunchTraceId())
        widgetContent.put("uploadContent", uploadContent)
        // Widget events use a separate proxy entry point from recordEvent.
        ComboTraceProxy.recordWidgetEvent(widgetContent.toString())
    }

    /**
     *  渠道专用事件上报，内部不设置属性
     */
    fun channelLog(
        actionId: Int,
        userId: String,
        accountType: String,
        openId: String,
        bodyParams: HashMap<String, Any>
    ) {
        // Body params pass through as given, with no type or stage added.
        reportEvent(actionId, userId, accountType, openId, bodyParams)
    }

    fun logUserBehavior(
        event: ComboTraceEvent,
        userId: String,
        accountType: String,
        openId: String,
        ext: HashMap<String, Any>? = hashMapOf()
    ) {
        val params = hashMapOf<String, Any>()
        if (event.type != -1) {
            params["type"] = event.type
        }
        params["stage"] = event.stage
        if (!ext.isNullOrEmpty()) {
            params.putAll(ext)
        }
        // Same envelope as reportEvent, plus a fixed eventId and eventName that reportEvent leaves
        // out.
        val eventContent = JSONObject()
        val userInfo = JSONObject()
        userInfo.put("userId", userId)
        userInfo.put("accountType", accountType)
        userInfo.put("accountId", openId)
        userInfo.put("channelId", unchangedDeviceParams[KEY_CPS])

        eventContent.put("eventTime", (System.currentTimeMillis() / 1000).toString())
        eventContent.put("applicationId", 900001)
        eventContent.put("applicationName", "mihoyosdk")
        eventContent.put("eventId", 900001)
        eventContent.put("eventName", "UserBehavior")
        eventContent.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        val uploadContent = uploadContent(event.actionId, params)
        uploadContent.put("userInfo", userInfo)
        uploadContent.put("launchTraceId", LaunchTrace.getLaunchTraceId())
        eventContent.put("uploadContent", uploadContent)
        ComboTraceProxy.recordEvent(eventContent.toString())
    }


    // 性能事件上报，logVersion 为 1.0.0
    fun logPerformanceEvent(bodyParams: JSONObject) {
        val eventContent = JSONObject()
        // One clock read, so eventTimeMs and the seconds eventTime below describe the same moment.
        val now = System.currentTimeMillis()

        val uploadContent = JSONObject()
        // The caller's object goes in unchanged; no actionId, cBody or userInfo are added.
        uploadContent.put("logInfo", bodyParams)
        uploadContent.put("eventTimeMs", now.toString())
        val deviceInfoMap = changeableDeviceParams()
        // A fresh map on each call, so adding the snapshot never changes the cached map.
        deviceInfoMap.putAll(unchangedDeviceParams)
        val deviceInfo = JSONObject(deviceInfoMap)
        uploadContent.put("deviceInfo", deviceInfo)
        val versionInfo = JSONObject(versionInfo())
        uploadContent.put("versionInfo", versionInfo)
        uploadContent.put("launchTraceId", LaunchTrace.getLaunchTraceId())

        eventContent.put("uploadContent", uploadContent)
        eventContent.put("applicationId", 900001)
        eventContent.put("applicationName", "mihoyosdk")
        eventContent.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        eventContent.put("eventTime", (now / 1000).toString())
        eventContent.put("eventId", 100014)
        eventContent.put("eventName", "PerformanceReport")

        ComboTraceProxy.recordEvent(eventContent.toString())
    }

    // 通用性能事件上报，logVersion 为 1.1.0
    fun logCommonPerformanceEvent(bodyParams: JSONObject) {
        val eventContent = JSONObject()
        val now = System.currentTimeMillis()


        val uploadContent = JSONObject()
        uploadContent.put("logInfo", bodyParams)
        uploadContent.put("eventTimeMs", now.toString())
        val deviceInfoMap = changeableDeviceParams()
        deviceInfoMap.putAll(unchangedDeviceParams)
        val deviceInfo = JSONObject(deviceInfoMap)
        uploadContent.put("deviceInfo", deviceInfo)
        // Built inline rather than through versionInfo, so only logVersion differs from
        // logPerformanceEvent.
        val versionInfo = JSONObject(hashMapOf(
            "clientVersion" to "2.52.0",
            "logVersion" to "1.1.0"
        ))
        uploadContent.put("versionInfo", versionInfo)
        uploadContent.put("launchTraceId", LaunchTrace.getLaunchTraceId())

        eventContent.put("uploadContent", uploadContent)
        eventContent.put("applicationId", 900001)
        eventContent.put("applicationName", "mihoyosdk")
        eventContent.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        eventContent.put("eventTime", (now / 1000).toString())
        eventContent.put("eventId", 100014)
        eventContent.put("eventName", "PerformanceReport")

        ComboTraceProxy.recordEvent(eventContent.toString())
    }

    // web view 性能事件上报（WebViewTracker），与通用性能事件同一格式
    fun logWebEvent(bodyParams: JSONObject) = logCommonPerformanceEvent(bodyParams)

    /**
     * Shared by log and channelLog: wraps the body in the standard envelope and sends it through
     * recordEvent.
     */
    private fun reportEvent(
        actionId: Int,
        userId: String,
        accountType: String,
        openId: String,
        bodyParams: HashMap<String, Any>
    ) {
        val eventContent = JSONObject()
        val userInfo = JSONObject()
        userInfo.put("userId", userId)
        userInfo.put("accountType", accountType)
        userInfo.put("accountId", openId)
        userInfo.put("channelId", unchangedDeviceParams[KEY_CPS])

        // A separate clock read from the one in uploadContent, so eventTime and logTime can differ
        // by one when a second boundary falls between them.
        eventContent.put("eventTime", (System.currentTimeMillis() / 1000).toString())
        eventContent.put("applicationId", 900001)
        eventContent.put("applicationName", "mihoyosdk")
        eventContent.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        val uploadContent = uploadContent(actionId, bodyParams)
        uploadContent.put("userInfo", userInfo)
        uploadContent.put("launchTraceId", LaunchTrace.getLaunchTraceId())
        eventContent.put("uploadContent", uploadContent)
        ComboTraceProxy.recordEvent(eventContent.toString())
    }

    /**
     * Builds the inner payload: logInfo with actionId, time and a cBody string, plus merged device
     * info and version info.
     */
    private fun uploadContent(actionId: Int, bodyParams: HashMap<String, Any>): JSONObject {
        val uploadContent = JSONObject()
        val now = System.currentTimeMillis()

        val logInfo = JSONObject()

        logInfo.put("actionId", actionId)
        // LogTime is a number in seconds, while eventTimeMs below is a millisecond string from the
        // same read.
        logInfo.put("logTime", now / 1000)

        val cBody = cBodyContent()
        // Merge order sets precedence: common params replace the base gamebiz, env, channel and
        // subchannel keys, and bodyParams replace both.
        putAllMap(cBody, CommonParamsProvider.getTrackCommonParams())
        putAllMap(cBody, bodyParams)
        // The body is stored as a serialized string, not a nested object.
        logInfo.put("cBody", cBody.toString())

        val deviceInfoMap = changeableDeviceParams()
        deviceInfoMap.putAll(unchangedDeviceParams)
        uploadContent.put("logInfo", logInfo)
        uploadContent.put("deviceInfo", JSONObject(deviceInfoMap))
        uploadContent.put("versionInfo", JSONObject(versionInfo()))
        uploadContent.put("eventTimeMs", now.toString())

        return uploadContent
    }

    /**
     * Base cBody fields; env, channel and subchannel are turned into strings.
     */
    private fun cBodyContent(): JSONObject {
        val body = JSONObject()
        body.put("gamebiz", SDKInfo.gameBiz())
        body.put("env", SDKInfo.getEnvInfo().env.toString())
        body.put("channel", SDKInfo.getChannelId().toString())
        body.put("subchannel", SDKInfo.subChannelId().toString())
        return body
    }

    /**
     * JSONObject.put replaces any existing value for the key, which gives later maps priority.
     */
    private fun putAllMap(jsonObject: JSONObject, map: HashMap<String, Any>) {
        map.forEach {
            jsonObject.put(it.key, it.value)
        }
    }

    /**
     * Returns a new map on each call, so callers may change it freely.
     */
    private fun versionInfo() =
        hashMapOf<String, Any>(
            "clientVersion" to "2.52.0",
            "logVersion" to "1.0.0"
        )

    // 每次上报时重新获取的设备信息
    private fun changeableDeviceParams(): HashMap<String, Any> {
        // Defaults kept when no context is available.
        var ramRemain = 0L
        var networkType = "unkown"
        contextRef?.get()?.let {
            // Integer division by 1048576 truncates: 3221225472 gives 3072.
            ramRemain = DeviceUtils.getRamSpaceRemaining(it) / (1024 * 1024)
            networkType = DeviceUtils.getNetworkType(it)
        }
        // Read on every report because these values may change while the process runs.
        return hashMapOf(
            KEY_PLATFORM to SDKInfo.getClientType(),
            KEY_DEVICE_NAME to DeviceParams.getDeviceName(),
            KEY_DEVICE_ID to SDKInfo.deviceId(),
            KEY_ISP to DeviceParams.getOperatorType(),
            KEY_RAM_REMAIN to ramRemain,
            KEY_NETWORK_TYPE to networkType
        )
    }

    /**
     * Built once through the lazy property below; each value is fixed for the life of the process.
     */
    private fun createUnchangeableDeviceParams(): HashMap<String, Any> =
        hashMapOf(
            KEY_APPLICATION_ID to SDKInfo.getAppId(),
            KEY_PACKAGE_NAME to SDKInfo.getApplicationId(),
            KEY_SYSTEM to Build.VERSION.SDK_INT.toString(),
            KEY_CPU_CORE to DeviceParams.getProcessorCount().toString(),
            KEY_CPU_NAME to DeviceParams.getProcessorType(),
            KEY_DEVICE_MODEL to DeviceParams.getDeviceModel(),
            KEY_RESOLUTION_X to DeviceParams.getResolutionX(),
            KEY_RESOLUTION_Y to DeviceParams.getResolutionY(),
            KEY_RAM_CAPACITY to (DeviceParams.getRamCapacity() / (1024 * 1024)),
            KEY_WMAC to DeviceParams.getWmac(),
            KEY_DEVICE_FP to DeviceParams.getDeviceFp(),
            KEY_CPS to SDKInfo.getChannel()
        )

    // 不变的设备信息，首次使用时延迟获取
    private val unchangedDeviceParams: HashMap<String, Any> by lazy { createUnchangeableDeviceParams() }

    /**
     * Field names used as keys in the deviceInfo JSON.
     */
    const val KEY_APPLICATION_ID = "bundleId"
    const val KEY_PACKAGE_NAME = "packageName"
    const val KEY_SYSTEM = "systemInfo"
    const val KEY_CPU_CORE = "processorCount"
    const val KEY_CPU_NAME = "processorType"
    const val KEY_DEVICE_MODEL = "deviceModel"
    const val KEY_RESOLUTION_X = "deviceSciX"
    const val KEY_RESOLUTION_Y = "deviceSciY"
    const val KEY_RAM_CAPACITY = "ramCapacity"
    const val KEY_RAM_REMAIN = "ramRemain"
    const val KEY_WMAC = "wmac"
    const val KEY_DEVICE_FP = "deviceFp"

    /**
     * Also read on its own as the channelId in user info.
     */
    const val KEY_CPS = "cps"
    const val KEY_REGISTER_CPS = "registerCPS"
    const val KEY_IP = "ip"
    const val KEY_PLATFORM = "platform"
    const val KEY_DEVICE_NAME = "deviceName"
    const val KEY_DEVICE_ID = "deviceId"
    const val KEY_ISP = "isp"
    const val KEY_NETWORK_TYPE = "networkType"

}
