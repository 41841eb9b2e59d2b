/*
 * Decides whether a Unity crash report should be uploaded, so that a native crash which Unity also
 * surfaces as a Java crash is reported only once. Each report with two valid times is first
 * recorded in the crash_record preferences, keyed by crash type and process start second. A Java
 * report whose stack shows a signal is skipped while the app is crashing. On restart, that
 * report's tombstone is deleted when a native record with the same start second exists.
 */
package com.landaren.astrolabe.crash_plugin.logic

import com.landaren.astrolabe.crash_plugin.track.CrashTrackManager
import com.landaren.astrolabe.log.getLog
import com.landaren.astrolabe.utils.BaseUtils
import xcrash.TombstoneManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

internal object UnityMultiUploadLogic {

    private const val TAG = "UnityMultiUploadLogic"

    /**
     * Preferences store shared by recording and lookup; each entry maps "<crash type>_<start
     * seconds>" to the crash seconds as text.
     */
    const val KEY_UNITY_CRASH_RECORD = "crash_record"
    const val LENGTH_UNITY_CRASH_RECORD = 10
    private const val KEY_NATIVE = "native"
    private const val KEY_JAVA = "java"

    /**
     * 在native时已经记录过native但同一时间又存在java错误可以视为同一错误，对本次的java错误日志进行删除
     *
     * @param logPath 本次导出的日志
     * @param parsedMap 本次解析的日志
     * @param isReStartUpload 是否是重新启动时的重新上传
     *
     * @return true 命中native+java的逻辑，不进行上传, false 正常上传流程
     */
    fun doUnityMultiUploadLogic(
        logPath: String,
        parsedMap: Map<String, String>,
        isReStartUpload: Boolean
    ): Boolean {
        // Both values are epoch seconds, or -1 when missing or unparseable; the start time
        // identifies the process, so a native crash and the Java report derived from it share it.
        val javaTime = parseSecondTime(parsedMap["Start time"])
        val crashTime = parseSecondTime(parsedMap["Crash time"])
        val crashType = parsedMap["Crash type"]

        // Without both times nothing is recorded and the report always uploads.
        if (javaTime != -1L && crashTime != -1L) {
            val localSP = BaseUtils.getCustomSPImpl(KEY_UNITY_CRASH_RECORD)
            localSP?.apply {
                //保存本次记录
                getLog().i(
                    TAG,
                    "doUnityMultiUploadLogic: sava crashType: $crashType, startTime: $javaTime, crashTime: $crashTime"
                )
                // For example, a native report whose start time parses to 1000 stores native_1000;
                // a missing crash type gives the prefix null, and a repeated key overwrites its
                // value.
                edit().putString("${crashType}_$javaTime", "$crashTime").apply()
            }

            if (parsedMap["Crash type"] == KEY_JAVA) {
                val javaStackMsg = parsedMap["java stacktrace"]

                // A Java report with no stack text cannot be classified, so it uploads normally.
                if (javaStackMsg.isNullOrEmpty()) {
                    //TODO 是否可以上传不带堆栈的错误
                    return false
                }

                val isNativeToJava = checkIsNativeToJava(javaStackMsg)
                // 崩溃时上传，跳过由native转换而来的java堆栈
                if (!isReStartUpload) {
                    // While crashing, any Java stack that shows a signal is skipped outright; its
                    // tombstone is not deleted here and is judged again on restart.
                    if (isNativeToJava) {
                        getLog().w(
                            TAG, "doUnityMultiUploadLogic: this crash is Unity special logic (native cover to java) ," +
                                    " skip this upload when crashing"
                        )
                        return true
                        //需要跳过本次上传
                    }
                } else {
                    // On restart the skip needs a matching native record, e.g. native_1000 for a
                    // Java report started at second 1000; deleting the tombstone keeps it from
                    // being found again.
                    if (isNativeToJava && checkIsSameTime(javaTime)) {
                        getLog().w(TAG, "doUnityMultiUploadLogic: find double case, delete this tombstones $logPath")
                        TombstoneManager.deleteTombstone(logPath)
                        CrashTrackManager.instance.report("err_delete_unity_multi_crash")
                        return true
                        //需要跳过本次上传
                    } else {
                        getLog().i(TAG, "doUnityMultiUploadLogic: nothing happened")
                    }
                }

            }
        }
        return false
    }

    /**
     * Expects timestamps with milliseconds and a numeric zone offset such as +0800, and returns
     * epoch seconds truncated by integer division; a new formatter per call means no
     * SimpleDateFormat instance is shared between threads.
     */
    private fun parseSecondTime(time: String?): Long {
        if (time == null) {
            return -1L
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)

        try {
            val date = sdf.parse(time)
            return date?.time?.div(1000) ?: -1L
        } catch (e: ParseException) {
            e.printStackTrace()
            CrashTrackManager.instance
                .report("err_report_parse_error", e)
        }
        return -1L
    }

    /**
     * Case-sensitive substring test: the stack must mention "signal" and at least one of the
     * listed signal names.
     */
    private fun checkIsNativeToJava(javaStackMsg: String) =
        javaStackMsg.contains("signal")
                && (javaStackMsg.contains("SIGABRT")
                || javaStackMsg.contains("SIGBUS")
                || javaStackMsg.contains("SIGFPE")
                || javaStackMsg.contains("SIGILL")
                || javaStackMsg.contains("SIGSEGV")
                || javaStackMsg.contains("SIGTRAP")
                || javaStackMsg.contains("SIGSYS")
                || javaStackMsg.contains("SIGSTKFLT"))

    /**
     * 利用crash发生的时间将crash_record字段做对比
     *
     * @param javaTime
     */
    private fun checkIsSameTime(javaTime: Long): Boolean {
        // Only the key's presence matters; the stored crash time is never compared, and a missing
        // store counts as no match.
        return BaseUtils.getCustomSPImpl(KEY_UNITY_CRASH_RECORD)?.contains("${KEY_NATIVE}_$javaTime") ?: false
    }
}
