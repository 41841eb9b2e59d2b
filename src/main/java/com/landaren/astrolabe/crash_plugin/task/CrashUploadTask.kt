/*
 * Parses one crash tombstone file, turns its fields into request parameters and passes them, with
 * the raw file bytes, to the plugin as a CrashEvent. run calls tombstoneParserExt first; only a
 * non-null map reaches upload and then the optional CrashCallback. Every failure branch reports
 * its own tracking key through CrashTrackManager and stops the pipeline. Unusable files are
 * deleted: empty files, and java or native crashes without a stack. Files that hit parse errors or
 * an internal parser error are kept. After a send, the file is deleted only from the success
 * callback.
 */
package com.landaren.astrolabe.crash_plugin.task

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.event.BaseCallback
import com.landaren.astrolabe.crash_plugin.CrashCallback
import com.landaren.astrolabe.crash_plugin.CrashPlugin
import com.landaren.astrolabe.crash_plugin.CrashType
import com.landaren.astrolabe.crash_plugin.event.CrashEvent
import com.landaren.astrolabe.crash_plugin.logic.UnityMultiUploadLogic
import com.landaren.astrolabe.crash_plugin.track.CrashTrackManager
import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.utils.Device
import org.json.JSONObject
import xcrash.TombstoneManager
import xcrash.TombstoneParser
import java.io.File
import java.io.FileInputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import java.util.TimeZone

/**
 * @Description 任务类
 */
class CrashUploadTask(
    private val plugin: CrashPlugin,
    private val path: String?,
    private val emergency: String?,
    private val type: Enum<CrashType>,
    private val isReStartUpload: Boolean,
    private val crashCallback: CrashCallback?
) : Runnable {

    companion object {

        private const val TAG = "CrashUploadTask"

        /**
         * Fallback for string request fields; parseTime also returns it when the crash time is
         * missing or cannot be parsed.
         */
        private const val DEFAULT_PARAM_VALUE = ""

        /**
         * Fallback for FreeDiskSize and FreeMemory when the key is absent or is not a valid long.
         */
        private const val DEFAULT_PARAM_NUMBER = 0L
    }

    ///////////////////////////////////////////////////////////////////////////
    // public
    ///////////////////////////////////////////////////////////////////////////

    override fun run() {
        val crashUploadTaskThread = Thread.currentThread()
        log.i(
            TAG, "CrashUploadTask start，"
                    + "running in thread: [${crashUploadTaskThread.name}], path: $path, emergency: $emergency"
        )

        //因为解析和上报都放在run中，处于同一个线程，不存在线程问题
        val parsedMap: Map<String, String>? = tombstoneParserExt(path, emergency)
        // A non-null map only comes back when path was non-empty, which is why path!! below cannot
        // throw.
        if (parsedMap != null) {
            //文件解析成功，但是内部可能会因为某些情况没有上报，如没有java堆栈等，并没有提前返回标识符
            upload(plugin, path!!, parsedMap)

            // The callback runs whenever parsing succeeded, even if upload returned early without
            // sending anything. It receives an unmodifiable view, so it cannot alter the map.
            crashCallback?.onCrash(type, Collections.unmodifiableMap(parsedMap))
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // private
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 解析log文件，log文件为崩溃信息日志
     */
    private fun tombstoneParserExt(logPath: String?, emergency: String?): Map<String, String>? {
        // Each guard below reports a distinct tracking key and returns null, so run skips both
        // upload and the callback.
        if (logPath.isNullOrEmpty()) {
            log.e(TAG, "logPath is empty: $logPath")
            CrashTrackManager.instance.report("err_parse_path_is_empty")
            return null
        }

        //check log file exists or not
        val f = File(logPath)
        if (!f.exists()) {
            log.e(TAG, "file dose not exists: $logPath")
            CrashTrackManager.instance.report("err_parse_file_not_exist")
            return null
        }

        // A zero-length file can never yield a report, so it is deleted instead of being kept for
        // a later attempt.
        if (f.length() == 0L) {
            log.e(TAG, "file is empty: $logPath")
            CrashTrackManager.instance.report("err_parse_file_is_empty")
            deleteTombstoneExt(logPath)
            return null
        }

        try {
            // The parser signals its own failures through an "xcrash error" entry instead of
            // throwing, so that key is checked apart from the catch below.
            val parsedMap: MutableMap<String, String> = TombstoneParser.parse(logPath, emergency).mapValues { it.value.trimEnd() }.toMutableMap()
            //check internal error
            val internalErrorMsg = parsedMap["xcrash error"]
            if (internalErrorMsg != null) {
                log.e(TAG, "crash sdk internal error: $internalErrorMsg")
                CrashTrackManager.instance.report(
                    "err_sdk_internal_error",
                    errorMsg = internalErrorMsg
                )
                //keep the tombstone file on internal error
            }
            // The map is returned even after an internal error, so upload still proceeds with
            // whatever fields were parsed.
            return parsedMap
        } catch (ex: Throwable) {
            // Any Throwable from parsing ends up here; the file is reported but not deleted.
            log.e(TAG, "tombstone parser throwable occurs: $logPath")
            CrashTrackManager.instance.report("err_parse_tombstone_error", ex)
        }
        return null
    }

    /**
     * 构建参数，上报崩溃
     */
    private fun upload(plugin: CrashPlugin, logPath: String, parsedMap: Map<String, String>?) {
        if (parsedMap.isNullOrEmpty()) {
            log.e(TAG, "upload file, parsedMap is null or empty")
            CrashTrackManager.instance.report("err_report_params_map_is_empty")
            return
        }
        // Parameters are built before the stack checks. A failure here returns without deleting
        // the file, unlike the missing-stack cases below.
        val parsedRequestParams: HashMap<String, Any> = try {
            parseRequestParams(parsedMap)
        } catch (e: Throwable) {
            log.e(TAG, "file can not parsed by TombstoneParser: $logPath")
            CrashTrackManager.instance.report("err_report_parse_error", e)
            return
        }


        //java ANR/Exception, native Crash
        when (parsedMap["Crash type"]) {
            "anr" -> {}
            "java" -> {
                // A java crash with a null or blank "java stacktrace" is unusable: the file is
                // deleted and nothing is sent. "anr" and any unrecognised type skip stack checks
                // entirely.
                val javaStacktrace = parsedMap["java stacktrace"]
                if (javaStacktrace.isNullOrBlank()) {
                    log.e(TAG, "the java stack does not exist in the java tombstone")
                    CrashTrackManager.instance.report("err_report_java_stack_strace_not_found")
                    deleteTombstoneExt(logPath)
                    return
                }
            }
            "native" -> {
                // Native crashes are checked the same way, but against the "backtrace" field.
                val nativeStacktrace = parsedMap["backtrace"]
                if (nativeStacktrace.isNullOrBlank()) {
                    log.e(TAG, "the native stack does not exist in the native tombstone")
                    CrashTrackManager.instance.report("err_report_native_stack_strace_not_found")
                    deleteTombstoneExt(logPath)
                    return
                }
            }
        }

        //=== Report ===//
        if (plugin.crashConfig.enableUnityDoubleUploadLogic) {
            // If UnityMultiUploadLogic throws, the failure is only reported and the normal upload
            // continues.
            try {
                //extract unity tags
                val shouldSkip = UnityMultiUploadLogic.doUnityMultiUploadLogic(
                    logPath,
                    parsedMap,
                    isReStartUpload
                )
                //the unity logic may take over this upload; then this pipeline stops here
                if (shouldSkip) {
                    log.w(TAG, "doUnityMultiUploadLogic, skip this pipeline")
                    return
                }
            } catch (ex: Throwable) {
                log.e(TAG, "doUnityMultiUploadLogic failed $ex")
                CrashTrackManager.instance.report("err_report_do_unity_multi_upload_logic", ex)
            }
        }

        // A missing or blank BuildId is only reported; the upload still goes ahead.
        if (parsedMap["BuildId"].isNullOrBlank()) {
            CrashTrackManager.instance.report("err_report_build_id_invalid")
        }


        //最终上报
        val rawDataByteArray = try {
            // If reading fails, the event is still sent with a null logFile, carrying only the
            // parameters.
            readFileToByteArray(File(logPath))
        } catch (e: Exception) {
            log.e(TAG, "file to byte array failed $e")
            CrashTrackManager.instance.report("err_report_file_to_byte_failed", e)
            null
        }
        // The callbacks decide the file's fate. onSuccess deletes the tombstone, so a later
        // restart upload will not find it again. onError only reports.
        plugin.onEvent(
            CrashEvent(
                plugin,
                params = parsedRequestParams,
                logFile = rawDataByteArray,
                callback = BaseCallback(
                    successCallback = {
                        log.i(TAG, "crash upload success, delete tombstone file")
                        deleteTombstoneExt(logPath)
                    },
                    failCallback = { msg, exception ->
                        log.e(TAG, "crash upload failed: meseage: $msg, exception: $exception")
                        CrashTrackManager.instance.report("err_report_all_retry_failed", exception)
                        //DO NOT DELETE THE LOG FILE TO UPLOAD NEXT TIME!!!
                    }
                )
            )
        )
    }

    /**
     * Returns null when the file is missing or its channel size is zero. Otherwise it returns a
     * buffer sized by available() and filled by a single read call.
     */
    private fun readFileToByteArray(file: File): ByteArray? {
        if (!file.exists()) return null

        var fileStream: FileInputStream? = FileInputStream(file)
        var data: ByteArray? = null
        val length = fileStream!!.channel.size()
        if (length != 0L) {
            data = ByteArray(fileStream.available())
            fileStream.read(data)
        } else {
            // The stream is closed before the early return, so the zero-length branch does not
            // leak it.
            fileStream.close()
            return null
        }
        fileStream.close()
        fileStream = null
        return data
    }

    /**
     * 构建参数
     */
    private fun parseRequestParams(parsedMap: Map<String, String>): HashMap<String, Any> {

        // Fields copied from the tombstone, with fallbacks, come first. putAll below then adds the
        // derived fields, overwriting any key with the same name.
        val parsedRequestParams = HashMap<String, Any>()

        // Example: if parsedMap has "ReportId" blank or absent, Device.App.reportId is used; if it
        // holds a non-blank value, that value wins.
        checkEmptyParams(parsedRequestParams, parsedMap, "ReportId", Device.App.reportId)
        checkEmptyParams(parsedRequestParams, parsedMap, "DeviceName", Device.deviceName)
        checkEmptyParams(parsedRequestParams, parsedMap, "UserId", Astrolabe.userId)
        checkEmptyParams(parsedRequestParams, parsedMap, "Channel", Astrolabe.channel)
        checkEmptyParams(parsedRequestParams, parsedMap, "SDKVersion", "1.0")
        checkEmptyParams(parsedRequestParams, parsedMap, "Rom", Device.romName)
        checkEmptyParams(parsedRequestParams, parsedMap, "AppId", Params.App.appId)
        checkEmptyParams(parsedRequestParams, parsedMap, "DeviceId", Device.deviceId)
        checkEmptyParams(parsedRequestParams, parsedMap, "Region", Astrolabe.region)

        checkEmptyParams(parsedRequestParams, parsedMap, "UserDeviceId", Astrolabe.userDeviceId)

        checkEmptyParams(parsedRequestParams, parsedMap, "CompileType", Params.App.compileType)
        checkEmptyParams(parsedRequestParams, parsedMap, "Area", Params.App.area)
        checkEmptyParams(parsedRequestParams, parsedMap, "SymbolId", Params.App.symbolId)

        // NetWork has no runtime fallback, so it is the parsed value or an empty string.
        checkEmptyParams(parsedRequestParams, parsedMap, "NetWork", DEFAULT_PARAM_VALUE)


        // DeviceModel and SystemVersion use string templates, so a missing key appears as the text
        // "null". Manufacturer "A", Brand "B", Model "C" gives "A B C".
        parsedRequestParams.putAll(
            mapOf(
                "Platform" to "Android",
                "DeviceModel" to "${parsedMap["Manufacturer"]} ${parsedMap["Brand"]} ${parsedMap["Model"]}",
                "SystemVersion" to "Android ${parsedMap["OS version"]},level ${parsedMap["API level"]}",
                "AppVersion" to (parsedMap["App version"] ?: DEFAULT_PARAM_VALUE),
                "CrashType" to (parsedMap["Crash type"] ?: DEFAULT_PARAM_VALUE),
                "PackageName" to (parsedMap["App ID"] ?: DEFAULT_PARAM_VALUE),
                "OccurTimestamp" to parseTime(parsedMap["Crash time"]),
                "CPUArchitecture" to (parsedMap["ABI"] ?: DEFAULT_PARAM_VALUE),
                "UseDurationSeconds" to calUseDuration(
                    parsedMap["Start time"],
                    parsedMap["Crash time"]
                ),
                "IsRoot" to (parsedMap["Rooted"] == "true"),
                "ForeBackGround" to (parsedMap["foreground"] == "no"),
                "Brand" to (parsedMap["Brand"] ?: DEFAULT_PARAM_VALUE),
                "FreeDiskSize" to (parsedMap["FreeDiskSize"]?.toLongOrNull() ?: DEFAULT_PARAM_NUMBER),
                "FreeMemory" to (parsedMap["FreeMemory"]?.toLongOrNull() ?: DEFAULT_PARAM_NUMBER),
                "CustomData" to JSONObject(parsedMap["CustomData"] ?: "{}")
            )
        )

        // Because the JSONObject constructor throws on malformed CustomData, a bad value aborts
        // the whole upload through the catch in upload.
        return parsedRequestParams
    }

    /**
     * Reformats the crash time from the tombstone pattern (milliseconds plus numeric offset) into
     * a GMT string at second precision with a literal Z. For example, 10:00:00.500+0800 becomes
     * 02:00:00 in the output.
     */
    private fun parseTime(time: String?): String {
        if (time == null) return DEFAULT_PARAM_VALUE
        val sf_original = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)
        try {
            val formatDate = sf_original.parse(time)
            if (formatDate != null) {
                val sf_target = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'", Locale.ENGLISH)
                sf_target.timeZone = TimeZone.getTimeZone("GMT")
                return sf_target.format(formatDate)
            }
        } catch (e: ParseException) {
            // A parse failure is reported and falls through to the empty-string result.
            e.printStackTrace()
            CrashTrackManager.instance.report("err_report_parse_error", e)
        }
        return DEFAULT_PARAM_VALUE
    }

    /**
     * 计算崩溃发生的时间点，距离应用进程启动的时间差（以ms为单位）。
     */
    private fun calUseDuration(start: String?, crash: String?): Long {
        // Takes both timestamps as epoch milliseconds and subtracts them. A start of 1000 and a
        // crash of 6500 give 5500.
        if (start != null && crash != null) {
            val sf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)
            try {
                val crashDate = sf.parse(crash)?.time
                val startDate = sf.parse(start)?.time

                // A crash earlier than the start is clamped to 0 instead of going negative. So is
                // either value parsing to null.
                return if (crashDate == null || startDate == null || crashDate < startDate) {
                    0L
                } else {
                    crashDate - startDate
                }

            } catch (e: ParseException) {
                // Unparseable input is reported and yields 0 through the final return.
                e.printStackTrace()
                CrashTrackManager.instance.report("err_report_parse_error", e)
            }
        }
        return 0L
    }


    /**
     * Writes fieldName into the request map: the parsed value if it is non-blank, otherwise
     * default. A whitespace-only parsed value counts as blank.
     */
    private fun checkEmptyParams(
        parsedRequestParams: HashMap<String, Any>,
        parsedMap: Map<String, String>,
        fieldName: String,
        default: String
    ) {
        parsedRequestParams[fieldName] = if (parsedMap[fieldName].isNullOrBlank()) {
            default
        } else {
            parsedMap[fieldName]!!
        }
    }

    /**
     * 删除文件
     * @param logPath 路径
     */
    private fun deleteTombstoneExt(logPath: String?) {
        // Deletion needs a non-empty path; otherwise it is only reported.
        if (logPath.isNullOrEmpty()) {
            CrashTrackManager.instance.report("err_delete_file_path_is_empty")
            return
        }
        // Removal is delegated to TombstoneManager, which owns the tombstone files.
        TombstoneManager.deleteTombstone(logPath)
    }
}
