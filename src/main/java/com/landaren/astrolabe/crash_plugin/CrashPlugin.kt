/*
 * Crash plugin that installs xCrash with Java and native handlers built from CrashConfig. ANR
 * handling is always off. When a crash happens, the callback records the current page path as
 * custom data. CrashHandler then appends metadata to the log and, if reporting is enabled at that
 * moment, an upload task is queued on the shared executor. When reporting is on at init, a delayed
 * scan for earlier dumps also starts. setUp must supply the context before init runs.
 */
package com.landaren.astrolabe.crash_plugin

import android.content.Context
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.common.executor
import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.astrolabe.crash_plugin.logger.LoggerImpl
import com.landaren.astrolabe.crash_plugin.meta.CallerCustomData
import com.landaren.astrolabe.crash_plugin.task.CrashUploadTask
import com.landaren.astrolabe.crash_plugin.task.LocalDumpCheckTask
import com.landaren.astrolabe.crash_plugin.track.CrashTrackManager
import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.utils.BaseUtils
import org.json.JSONObject
import xcrash.ICrashCallback
import xcrash.TombstoneManager
import xcrash.XCrash

class CrashPlugin(private val config: CrashConfig) : BasePlugin() {

    override val ID = 1001
    override val NAME = "CrashPlugin"
    override val VERSION = "1.2.0.4"

    companion object {
        private const val TAG = "CrashPlugin"
        private const val PAGE_HISTORY = "PageHistory"
    }

    /**
     * Starts false and takes config.enableReport only in init. It is read when a crash happens, so
     * enableReport() can still switch uploads on or off afterwards.
     */
    private var enableReport = false

    /**
     * 业务层设置的自定义信息.
     */
    private var callerCustomData = CallerCustomData()

    val crashConfig: CrashConfig
        get() = config

    val customData: Map<String, String>
        get() = callerCustomData.getCustomKeys()

    override fun init() {
        log.i(TAG, "init CrashPlugin start")
        // The context comes from setUp. Without it, nothing is installed and the flag stays false.
        if (context == null) {
            log.e(TAG, "init failed, context == null")
            return
        }
        enableReport = config.enableReport

        initXCrash(context!!, config)

        if (enableReport) {
            // Only this initial check depends on the config flag; turning reporting on later does
            // not start it.
            LocalDumpCheckTask.startLocalDumpCheckTask(this, config.uploadDelay)
        }

        CrashTrackManager.instance.init(context)

        log.i(TAG, "init CrashPlugin finish")
    }

    override fun start() {

    }

    override fun stop() {

    }

    override fun destroy() {

    }

    /**
     * 崩溃发生时的回调
     *
     * @param crashType 崩溃类型
     * @param logPath 文件地址
     * @param emergency 触发崩溃的保存数据
     * @param callback 回调
     */
    private fun crashHappen(
        crashType: Enum<CrashType>,
        logPath: String?,
        emergency: String?,
        callback: CrashCallback?
    ) {
        log.i(TAG, "crashHappen: type: ${crashType.name}, path: $logPath, emergency: $emergency")

        // Android's org.json escapes "/" as "\/". The replace restores plain slashes, so values
        // such as page paths read normally in the log.
        CrashHandler().crashHappen(
            logPath, JSONObject(customData)
                .toString()
                .replace("\\/", "/")
        ) {
            // This return leaves only the lambda. Metadata has already been appended, so the file
            // stays on disk with its extra data.
            if (!enableReport) {
                log.i(TAG, "enableReport is false, skip crash upload")
                return@crashHappen
            }

            // Queued on the executor rather than run here. The final false and the callback are
            // passed through unchanged.
            executor.submit(
                CrashUploadTask(
                    this, logPath, emergency,
                    crashType, false, callback
                )
            )
        }
    }

    /**
     * 初始化 xcrash
     *
     * @param context 上下文
     * @param config 崩溃操作的配置文件
     */
    private fun initXCrash(context: Context, config: CrashConfig) {
        // The Java and native flags map one to one onto enable or disable calls.
        val initParameters: XCrash.InitParameters = XCrash.InitParameters()
        if (config.enableJavaCrashHandler) {
            initParameters.enableJavaCrashHandler()
        } else {
            initParameters.disableJavaCrashHandler()
        }
        if (config.enableNativeCrashHandler) {
            initParameters.enableNativeCrashHandler()
        } else {
            initParameters.disableNativeCrashHandler()
        }
        //不开放ANR错误上报
        initParameters.disableAnrCrashHandler()
        // The crash log directory comes from config.crashDir, which defaults to an empty string.
        initParameters.setAppVersion(Params.App.appVersionName)
        initParameters.setLogDir(config.crashDir)
        initParameters.setLogger(LoggerImpl(log))
        initParameters.setJavaCallback(object : ICrashCallback {
            override fun onCrash(logPath: String?, emergency: String?) {
                // Set before crashHappen so the page path is part of the custom-data JSON written
                // into this crash's log.
                setCustomData(PAGE_HISTORY, BaseUtils.getCurrentActivityPathInfo())
                //获取java的crash信息
                crashHappen(CrashType.JAVA, logPath, emergency, config.crashCallBack)
            }
        })
        initParameters.setNativeCallback(object : ICrashCallback {
            override fun onCrash(logPath: String?, emergency: String?) {
                setCustomData(PAGE_HISTORY, BaseUtils.getCurrentActivityPathInfo())
                crashHappen(CrashType.NATIVE, logPath, emergency, config.crashCallBack)
            }
        })
        initParameters.setNativeDumpMap(false)
        initParameters.setNativeDumpNetwork(false)
        initParameters.setJavaDumpNetworkInfo(false)

        // Only the two negative codes below are reported, each under its own tracking key; any
        // other result is ignored.
        when (XCrash.init(context, initParameters)) {
            -3 -> CrashTrackManager.instance
                .report("err_init_native_init_failed")
            -2 -> CrashTrackManager.instance
                .report("err_init_load_so_failed")
            else -> {
            }
        }
    }

    /**
     * 立即上传缓存文件.
     */
    fun immediatelyUploadLocalDump() {
        // Uses a 1 ms delay instead of config.uploadDelay and starts regardless of the
        // enableReport flag.
        LocalDumpCheckTask.startLocalDumpCheckTask(this, 1L)
    }

    /**
     * 删除未发送的消息.
     */
    fun deleteUnsentReports() {
        // Clears every tombstone xCrash holds, including logs not yet uploaded.
        TombstoneManager.clearAllTombstones()
    }

    /**
     * 是否允许上报.
     */
    fun enableReport(enable: Boolean) {
        // Affects later crash callbacks only; it does not start or stop the local dump check task.
        enableReport = enable
    }

    /**
     * 设置自定义数据
     */
    fun setCustomData(key: String?, value: String?) {
        callerCustomData.setCustomKey(key, value)
    }

}
