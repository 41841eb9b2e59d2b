/*
 * Runs after a crash log has been written. It checks that the log file exists, appends device, app
 * and user metadata to it, reports the file size, then calls the finish callback. appendExtraData
 * gathers values into a map and writes them with TombstoneManager. A failure in either step is
 * logged and reported to CrashTrackManager but never thrown, so callers always get control back.
 */
package com.landaren.astrolabe.crash_plugin

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.crash_plugin.track.CrashTrackManager
import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.utils.Device
import xcrash.TombstoneManager
import java.io.File

class CrashHandler {

    companion object {
        private const val TAG = "CrashHandler"
    }

    /**
     * 追加crash文件信息.
     *
     * @param logPath 文件完整路径
     * @param customData 自定义数据(业务层中设置)
     * @param reportID 上报ID
     */
    private fun appendExtraData(logPath: String, customData: String, reportID: String) {
        // The map is created outside the try, so if one getter throws, the keys set before it are
        // still written below; collection stops at the failing key.
        val metaDataHashMap: HashMap<String, String> = hashMapOf()
        try {
            metaDataHashMap["NetWork"] = Device.networkType
            metaDataHashMap["FreeDiskSize"] = Device.App.freeDiskSize.toString()
            metaDataHashMap["FreeMemory"] = Device.App.freeMemorySize.toString()
            metaDataHashMap["BuildId"] = Params.App.buildId
            metaDataHashMap["CustomData"] = customData
            metaDataHashMap["DeviceId"] = Device.deviceId
            metaDataHashMap["ReportId"] = reportID
            metaDataHashMap["UserId"] = Astrolabe.userId
            metaDataHashMap["Channel"] = Astrolabe.channel
            metaDataHashMap["Rom"] = Device.romName
            metaDataHashMap["AppId"] = Params.App.appId
            metaDataHashMap["Region"] = Astrolabe.region
            metaDataHashMap["DeviceName"] = Device.deviceName
            metaDataHashMap["SDKVersion"] = Astrolabe.sdkVersion
            metaDataHashMap["UserDeviceId"] = Astrolabe.userDeviceId
            metaDataHashMap["CompileType"] = Params.App.compileType
            metaDataHashMap["Area"] = Params.App.area
            metaDataHashMap["SymbolId"] = Params.App.symbolId
        } catch (e: Exception) {
            // Collection failure is reported but not rethrown, so the file still receives whatever
            // entries were gathered.
            CrashTrackManager.instance.report(
                "err_extra_data_append_params_get_failed",
                e
            )
            log.e(TAG, "append metaData params failed", e)

        }

        // Runs even after a collection failure, possibly with an empty map.
        try {
            metaDataHashMap.forEach { (key, value) -> TombstoneManager.appendSection(logPath, key, value) }
        } catch (e: Exception) {
            log.e(TAG, "write metaData failed", e)
            CrashTrackManager.instance.report(
                "err_extra_data_append_write_file_filed",
                e
            )

        }
    }

    /**
     * 发生crash后的操作
     *
     * @param logPath 日志路径
     * @param customData 自定义数据
     * @param handleFinish 操作完成后的回调
     */
    fun crashHappen(logPath: String?, customData: String, handleFinish: () -> Unit) {
        // A null or empty path, or a missing file, ends the call early without invoking
        // handleFinish, so no upload follows for that crash.
        if (logPath.isNullOrEmpty()) {
            log.e(TAG, "logPath is empty: $logPath")
            CrashTrackManager.instance
                .report("err_extra_data_append_path_empty")
            return
        }
        if (!File(logPath).exists()) {
            log.e(TAG, "logPath is not exists: $logPath")
            CrashTrackManager.instance
                .report("err_extra_data_append_file_not_exist")
            return
        }
        // The same report ID is written into the file metadata and passed to the size report,
        // which links the two records.
        val reportID: String = Device.App.reportId

        appendExtraData(logPath, customData, reportID)

        CrashTrackManager.instance.reportFileSize(logPath, reportID)

        // Reached whenever the file existed; write errors inside appendExtraData do not stop it.
        handleFinish.invoke()
    }
}
