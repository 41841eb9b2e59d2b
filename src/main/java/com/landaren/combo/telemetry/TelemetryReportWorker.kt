/*
 * Sends the SDK's events through telemetry: once the environment is set, telemetry starts with
 * it, and each event goes to the address of its URL id in that environment. Events that come
 * before are dropped, as telemetry cannot take them yet.
 */
package com.landaren.combo.telemetry

import android.content.Context
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.telemetry.Telemetry

object TelemetryReportWorker {
    private const val URL_ID = "sdkTrackingUrl"

    @Volatile
    private var started = false

    fun setEnv(context: Context, env: Int) {
        Telemetry.initEnv(context.applicationContext, env.toString(), 0, 0)
        Telemetry.startKibanaService(ConfigCenter.currentConfig().url(URL_ID))
        started = true
    }

    fun reportTraceEvent(event: String) {
        report(URL_ID, event)
    }

    fun report(urlId: String, event: String) {
        val url = ConfigCenter.currentConfig().url(urlId)
        if (!started || url.isEmpty()) {
            LogUtils.w("TelemetryReportWorker: no environment or url for $urlId yet, event dropped")
            return
        }
        Telemetry.reportToKibana(url, event, 0, true)
    }
}
