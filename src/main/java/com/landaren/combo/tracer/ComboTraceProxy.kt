/*
 * Forwards trace events to one of two lazily built reporters, chosen by a switch that is computed
 * once on first use. init must run before recordEvent or recordWidgetEvent deliver anything. Game
 * events skip that gate and go straight to TelemetryReportWorker.
 */
package com.landaren.combo.tracer

import android.content.Context
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.telemetry.TelemetryReportWorker
import com.landaren.combo.traceapi.IComboReportInterface
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode

object ComboTraceProxy : IComboReportInterface<String> {

    private val dataUploadReporter: IComboReportInterface<String> by lazy { createDataUploadReporter() }
    private val telemetryReporter: IComboReportInterface<String> by lazy { createTelemetryReporter() }

    /**
     * Evaluated at most once under a lock, so the reporter that realReporter returns never changes
     * afterwards.
     */
    val switchTelemetryReport: Boolean by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createSwitchTelemetryReport()
    }

    /**
     * Only the chosen branch's lazy delegate is touched, so the other reporter is not built
     * through this getter.
     */
    private val realReporter: IComboReportInterface<String>
        get() = if (switchTelemetryReport) {
            telemetryReporter
        } else {
            dataUploadReporter
        }

    private var isInit = AtomicBoolean(false)

    override fun init(context: Context) {
        // compareAndSet lets only the first caller initialise the reporter; repeated or concurrent
        // calls do nothing.
        if (isInit.compareAndSet(false, true)) {
            realReporter.init(context)
        }
    }

    override fun recordEvent(event: String) {
        LogUtils.w("ComboTraceProxy recordEvent event: $event")
        // Events that arrive before init are logged and discarded, not queued.
        if (!isInit.get()) {
            LogUtils.w("ComboTraceProxy not init")
            return
        }
        realReporter.recordEvent(event)
    }

    fun recordGameEvent(event: String) {
        // 游戏日志数据上报，Combo SDK内不需要初始化，该方法可随时调用
        TelemetryReportWorker.reportTraceEvent(event)
    }

    fun recordWidgetEvent(event: String) {
        LogUtils.w("ComboTraceProxy recordEvent event: $event")
        if (!isInit.get()) {
            LogUtils.w("ComboTraceProxy not init")
            return
        }
        // Widget events go to the telemetry reporter whatever switchTelemetryReport says.
        telemetryReporter.recordEvent(event)
    }
}
