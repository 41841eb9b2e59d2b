/*
 * Sends internal diagnostic events for the crash plugin through Monitor. A single instance comes
 * from the nested holder object. init must be called with a non-null context before report or
 * reportFileSize send anything; otherwise both return at once. Every event is a string map that
 * appendParams tags with fixed device and app fields.
 */
package com.landaren.astrolabe.crash_plugin.track

import android.content.Context
import android.os.Build
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.shenhe.monitor.Monitor
import com.landaren.astrolabe.utils.Device
import java.io.File

class CrashTrackManager private constructor() {

    companion object {
        /**
         * The holder's value is created when the JVM initializes the holder object, so every
         * caller gets the same instance.
         */
        val instance: CrashTrackManager = CrashTrackManagerHolder.holder

        const val TAG = "CrashTrackManager"
    }

    private object CrashTrackManagerHolder {
        val holder = CrashTrackManager()
    }

    private var isInit = false

    /**
     * Overwrites any key of the same name already in params.
     */
    private fun appendParams(params: MutableMap<String, String>) {
        params["client_type"] = "android"
        params["sdk_version"] = "1.0"
        params["os_version"] = Build.VERSION.SDK_INT.toString()
        params["device_brand"] = Device.deviceBrand
        params["device_manufacturer"] = Device.deviceManufacturer
        params["package_name"] = Device.App.packageName
        params["build_id"] = Params.App.buildId
    }

    private fun getFileSizeType(fileSize: Long): String {
        // fileSize is in kilobytes, and when picks the first matching range. A boundary value such
        // as 500 therefore falls into "between_100kb_and_500kb", 1500 gives "between_1mb_and_3mb",
        // and 20000 reaches the last branch.
        return when (fileSize) {
            in 0..100 -> "less_then_100kb"
            in 100..500 -> "between_100kb_and_500kb"
            in 500..1024 -> "between_500kb_and_1mb"
            in 1024..3072 -> "between_1mb_and_3mb"
            in 3072..5120 -> "between_3mb_and_5mb"
            in 5120..10240 -> "between_5mb_and_10mb"
            else -> "more_then_10mb"
        }
    }

    /**
     * Only the frames of this throwable are written, one per line; its cause is not walked.
     */
    private fun getStackTrace(throwable: Throwable): String {
        val sb = StringBuilder()
        throwable.stackTrace.forEach {
            sb.append(it.toString())
            sb.append("\n")
        }
        return sb.toString()
    }

    /**
     * 初始化
     */
    fun init(context: Context?) {
        // A null context leaves isInit false, so every later report is dropped.
        if (context == null) {
            return
        }
        isInit = true
        Monitor.instance.init(context, Params.App.area)
    }


    fun report(reportTAG: String, throwable: Throwable? = null, errorMsg: String? = null) {
        if (!isInit) {
            return
        }
        val msgMap = hashMapOf(
            "report_tag" to reportTAG,
        )
        // With a throwable, both its frames and its toString are sent; errorMsg adds a separate
        // field.
        throwable?.also {
            msgMap["error_stack"] = getStackTrace(it)
            msgMap["error_stack_message"] = it.toString()
        }
        errorMsg?.also {
            msgMap["extra_error_message"] = it
        }

        appendParams(msgMap)
        Monitor.instance.monitor(msgMap)
    }

    fun reportFileSize(path: String, reportID: String) {
        if (!isInit) {
            return
        }
        val file = File(path)
        if (file.exists() && file.isFile) {
            // Integer division truncates, so a 1023-byte file is sent as 0 KB; a missing path or a
            // directory sends nothing.
            val kbFileSize = file.length() / 1024
            val msgMap = hashMapOf(
                "key_file_size_real" to kbFileSize.toString(),
                "file_size_type" to getFileSizeType(kbFileSize),
                "key_file_size_report_id" to reportID
            )
            appendParams(msgMap)
            Monitor.instance.monitor(msgMap)
        }
    }
}
