/*
 * Forwards game log entries to a ShenHe reporter. init builds the reporter from the config, adding
 * the current area and a report URL formed from the environment's base address plus REPORT_URL.
 * Until init succeeds, shenhe stays null and report drops every entry. report checks the size of
 * the custom data, wraps the arguments in a GameLogEvent and sends the event's string form.
 */
package com.landaren.astrolabe.gamelog_plugin

import android.util.Log
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.event.IServiceInfo
import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.astrolabe.log.getLog
import com.landaren.astrolabe.shenhe.ShenHe

/**
 * Description: gamelog 插件
 */
class GameLogPlugin(private val config: GameLogConfig) : BasePlugin() {
    private var shenhe: ShenHe? = null

    override val ID: Int = 1001

    override val NAME: String = "GameLogPlugin"

    override val VERSION: String = "1.2.0.4"

    public override fun init() {
        getLog().i(TAG, "init")
        // Without a context, shenhe stays null and later reports are ignored without any error.
        if (context == null) {
            getLog().e(TAG, "init failed, context == null")
            return
        }
        val gameLoggerConfig = gameLogConfigChange(config).apply {
            area = Params.App.area
            reportUrl = IServiceInfo.switchEnv() + REPORT_URL
        }.build()

        shenhe = ShenHe.init(context!!, "gamelog", gameLoggerConfig)
    }

    private fun customCheck(customData: Map<String, String>?): Boolean {
        // The size is the UTF-8 byte count of the map's toString, so {k=v} counts as 5, and a null
        // map counts as the 4 bytes of "null" and passes.
        val customSize = customData.toString().toByteArray(Charsets.UTF_8).size
        if (customSize > CUSTOM_LENGTH_LIMIT) {
            getLog().w(
                TAG,
                "CustomData exceeded the length limit, current length: $customSize byte, limit: $CUSTOM_LENGTH_LIMIT byte"
            )
            return false
        }
        return true
    }

    /**
     * 上报
     *
     * @param logType 日志类型(不允许为空)
     * @param stackTrace 堆栈(不允许为空)
     * @param title 日志标题(不允许为空)
     * @param isHighPriority 是否高优先级上报
     */
    fun report(
        logType: String,
        stackTrace: String,
        title: String,
        isHighPriority: Boolean,
        customData: Map<String, String>?
    ) {
        if (!customCheck(customData)) {
            Log.e(TAG,"CustomData exceeded the length limit, current length: ${customData.toString().toByteArray(Charsets.UTF_8).size} byte, limit: $CUSTOM_LENGTH_LIMIT byte")
            return
        }
        val event = GameLogEvent(
            this,
            logType,
            stackTrace,
            title,
            config.engineType.name,
            customData
        )
        // The event is sent as its toString form, and isHighPriority is passed straight to ShenHe.
        shenhe?.report(event.getEvent().toString(), isHighPriority)
    }

    /**
     * start, stop and destroy do nothing, so nothing here releases the reporter once init has run.
     */
    public override fun start() {
    }

    public override fun stop() {
    }

    public override fun destroy() {

    }

    companion object {
        private const val TAG = "GameLogPlugin"

        private const val REPORT_URL = "apm/dataUpload"

        /**
         * custom data 支持的字节长度
         */
        private const val CUSTOM_LENGTH_LIMIT = 6 * 1024 // 6K
    }
}
