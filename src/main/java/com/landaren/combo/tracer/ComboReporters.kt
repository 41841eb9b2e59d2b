/*
 * The two ways trace events can go out, and which one this process uses: through the SDK's own
 * store and upload (TracePersistenceWorker, TraceReportWorker), or through telemetry
 * (TelemetryReportWorker) when the client config switches it on.
 */
package com.landaren.combo.tracer

import android.content.Context
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.telemetry.TelemetryReportWorker
import com.landaren.combo.tracer.db.TraceEventDao
import com.landaren.combo.traceapi.IComboReportInterface

internal fun createDataUploadReporter(): IComboReportInterface<String> =
    object : IComboReportInterface<String> {
        override fun init(context: Context) {
            TraceEventDao.init(context)
            TracePersistenceWorker.init()
            TraceReportWorker.init()
            TraceReportWorker.start()
        }

        override fun recordEvent(event: String) {
            TracePersistenceWorker.recordEvent(event)
        }
    }

internal fun createTelemetryReporter(): IComboReportInterface<String> =
    object : IComboReportInterface<String> {
        override fun init(context: Context) {
        }

        override fun recordEvent(event: String) {
            TelemetryReportWorker.reportTraceEvent(event)
        }
    }

/**
 * On when the client config's "switch_telemetry_report" is true.
 */
internal fun createSwitchTelemetryReport(): Boolean =
    ConfigCenter.prodConfig().config["switch_telemetry_report"]?.toString()?.toBoolean() ?: false
