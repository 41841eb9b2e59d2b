package com.landaren.astrolabe.core.startup

import com.landaren.astrolabe.core.event.AppInfo
import com.landaren.astrolabe.core.event.BaseCallback
import com.landaren.astrolabe.core.event.BaseEvent
import com.landaren.astrolabe.core.event.DeviceInfo
import com.landaren.astrolabe.core.event.StartUpServiceInfo
import com.landaren.astrolabe.network.RequestManager
import com.landaren.astrolabe.utils.Device
import com.landaren.astrolabe.utils.getOccurTimestamp
import org.json.JSONArray

/**
 * The start-up report: one per start of the main process, with the device and app parts, sent with
 * no plugin behind it; the outcome, a request that cannot be made included, is only logged.
 */
internal object StartUpTrace {
    fun traceStartUp() {
        val info = StartUpServiceInfo()
        val content = mutableMapOf<String, Any>(
            BaseEvent.KEY_REPORT_ID to Device.App.reportId,
            BaseEvent.KEY_OCCUR_TIMESTAMP to getOccurTimestamp(),
            BaseEvent.KEY_DEVICE_INFO to DeviceInfo().getDeviceInfo(),
            BaseEvent.KEY_APP_INFO to AppInfo().getAppInfo()
        )
        runCatching {
            RequestManager.instance.buildInternalCall(
                info.url,
                JSONArray().put(BaseEvent.buildRootRequestParams(info, content)),
                BaseCallback(StartUpTraceSuccessCallback, StartUpTraceFailureCallback)
            )
        }.onFailure { StartUpTraceFailureCallback(info.url, it as? Exception) }
    }
}
