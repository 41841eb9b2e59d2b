/*
 * Assembles one upload event. Subclasses supply plugin data and optional custom data, which are
 * wrapped with device, app and APM info under a single report ID. getEvent nests that content in
 * the root map from buildRootRequestParams and adds the encoded dump when one is present. getUrl
 * and getBaseCallback give the sender the target and the callback.
 */
package com.landaren.astrolabe.core.event

import android.util.Base64
import com.landaren.astrolabe.core.plugin.IPlugin
import com.landaren.astrolabe.utils.Device
import com.landaren.astrolabe.utils.getOccurTimestamp
import org.json.JSONObject

/**
 * 数据基类
 */
abstract class BaseEvent(
    private val plugin: IPlugin,
    private val info: IServiceInfo,
    private val dump: ByteArray? = null,
    private val baseCallback: BaseCallback? = null,
) {
    /**
     * Read once when the event is constructed, so ReportId in the content and msgId at the root
     * are always the same for this event.
     */
    private val msgId = Device.App.reportId

    abstract fun buildPluginData(): MutableMap<String, Any>

    /**
     * Whenever a dump was passed, FileExists is set to true in the subclass's map before that map
     * is nested under PluginData.
     */
    private fun buildPluginDataInner() = buildPluginData().apply {
        dump?.let {
            put(KEY_FILE_EXISTS, true)
        }
    }

    /**
     * If this returns null, the CustomData key is left out entirely rather than sent empty.
     */
    protected open fun customData(): Map<String, String>? = null

    /**
     * A new map is built on every call, with new DeviceInfo, AppInfo and APMInfo objects each
     * time.
     */
    private fun buildUploadContent(): MutableMap<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put(KEY_REPORT_ID, msgId)
            put(KEY_OCCUR_TIMESTAMP, getOccurTimestamp())
            put(KEY_DEVICE_INFO, DeviceInfo().getDeviceInfo())
            put(KEY_APP_INFO, AppInfo().getAppInfo())
            put(KEY_APM_INFO, APMInfo(plugin).getApmInfo())
            put(KEY_PLUGIN_DATA, buildPluginDataInner())
            customData()?.let {
                put(KEY_CUSTOM_DATA, it)
            }
        }
    }

    open fun getEvent(): JSONObject {
        return buildRootRequestParams(
            info, buildUploadContent(), msgId, dump
        )
    }

    fun getUrl(): String {
        return info.url
    }

    fun getBaseCallback(): BaseCallback? {
        return baseCallback
    }

    companion object {
        const val KEY_UPLOAD_CONTENT = "uploadContent"
        const val KEY_APPLICATION_ID = "applicationId"
        const val KEY_APPLICATION_NAME = "applicationName"
        const val KEY_MSG_ID = "msgId"
        const val KEY_EVENT_TIME = "eventTime"
        const val KEY_EVENT_ID = "eventId"
        const val KEY_EVENT_NAME = "eventName"
        const val KEY_REPORT_ID = "ReportId"
        const val KEY_OCCUR_TIMESTAMP = "OccurTimestamp"
        const val KEY_DEVICE_INFO = "DeviceInfo"
        const val KEY_APP_INFO = "AppInfo"
        const val KEY_APM_INFO = "APMInfo"
        const val KEY_PLUGIN_DATA = "PluginData"
        const val KEY_FILE_EXISTS = "FileExists"
        const val KEY_SYMBOL_ID = "SymbolId"
        const val KEY_CUSTOM_DATA = "CustomData"
        const val KEY_DUMP = "dump"

        /**
         * Builds the top-level request. A null msgId falls back to Device.App.reportId, so callers
         * that have no event can still send content.
         */
        fun buildRootRequestParams(
            info: IServiceInfo,
            uploadContent: Map<String, Any>,
            msgId: String? = null,
            dump: ByteArray? = null
        ): JSONObject {

            // eventTime is in whole seconds, stored as a string, so 1700000123456 ms becomes
            // "1700000123".
            val result = mutableMapOf<String, Any>(
                KEY_APPLICATION_ID to info.applicationId,
                KEY_APPLICATION_NAME to info.applicationName,
                KEY_MSG_ID to (msgId ?: Device.App.reportId),
                KEY_EVENT_TIME to (System.currentTimeMillis() / 1000).toString(),
                KEY_EVENT_ID to info.eventId,
                KEY_EVENT_NAME to info.eventName,
                KEY_UPLOAD_CONTENT to uploadContent
            )

            // 如果是压缩 dump, 那么提供两个字段，dump 表示固定字段名，FileExists 表示存在与否
            dump?.let {
                // If encoding fails, the stack trace is printed and the result is null, so the
                // dump key is left out instead of an exception being thrown.
                val data = runCatching {
                    Base64.encodeToString(dump, Base64.DEFAULT)
                }.onFailure {
                    it.printStackTrace()
                }.getOrNull()

                if (data != null) result[KEY_DUMP] = data
            }
            return JSONObject(result.toMap())
        }
    }

}
