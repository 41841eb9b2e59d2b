/*
 * Front end that every diagnostic log passes through before reaching the host-supplied delegate.
 * init stores the delegate, pushes the current config to it, and pushes it again once
 * DiagnosticConfigHelper.refresh completes. enqueueLog adds device, app and SDK fields to each
 * entry, then drops it when diagnostics are disabled or its path matches a disabled pattern.
 * Without a delegate every entry is dropped.
 */
package com.landaren.platform.account.oversea.sdk.internal.diagnostic

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.manager.ABTestManager
import com.landaren.platform.account.oversea.sdk.manager.AgeGateManager

object DiagnosticReporterInternal : DiagnosticReporter {
    private var reporterDelegate: DiagnosticReporter? = null
    const val DEFAULT_DIAG_EMPTY_STRING = "-"

    fun init(reporterDelegate: DiagnosticReporter?) {
        this.reporterDelegate = reporterDelegate

        // Gives the delegate the stored or fallback config at once, before the network refresh
        // answers.
        onConfigUpdate(DiagnosticConfigHelper.currentConfig)
        DiagnosticConfigHelper.refresh {
            onConfigUpdate(DiagnosticConfigHelper.currentConfig)
        }
    }

    /**
     * A null path becomes "-", so it matches only a disabled entry of "-" or "*".
     */
    fun wrap(
        path: String?,
        message: String,
        level: String,
        invocationInfo: String,
    ) {
        enqueueLog(
            mapOf(
                "path" to (path ?: DEFAULT_DIAG_EMPTY_STRING),
                "msg" to message,
                "log_level" to level,
                "function" to invocationInfo,
            ),
        )
    }

    override fun onConfigUpdate(config: DiagnosticConfig) {
        reporterDelegate?.onConfigUpdate(config)
    }

    override fun enqueueLog(log: Map<String, Any>) {
        val config = DiagnosticConfigHelper.currentConfig
        val newLog = log.toMutableMap()

        newLog.apply {
            put("device_fp", TorvoVexInfo.deviceFP)
            put("device_id", TorvoVexInfo.deviceID)
            val sourceDeviceId = TorvoVexInfo.sourceDeviceId
            put("source_device_id", sourceDeviceId.ifEmpty { DEFAULT_DIAG_EMPTY_STRING })
            put("device_name", TorvoVexInfo.deviceName)
            put("device_model", TorvoVexInfo.deviceModel)
            // The SDK version is a fixed string and is not read from build settings.
            put("sdk_version", "2.3.0")
            put("sdk_env", TorvoVexInfo.env.toInt())
            put("passport_app_id", TorvoVexInfo.appId)
            put("app_version", TorvoVexInfo.appVersion)
            put("client_type", "android")
            put("sys_version", TorvoVexInfo.deviceOs)
            put("age_gate_country", AgeGateManager.getAgeGateCountry().orEmpty())
            put("isUiV2", ABTestManager.isUiV2Enable ?: false)
        }

        // The common fields above are built before this check, so a disabled config still pays for
        // gathering them.
        val enabled = config.enabled

        if (!enabled) {
            return
        }

        val path = log["path"] as? String

        val disabledPaths = config.disabledPaths

        disabledPaths.forEach { disabledPath ->
            if (disabledPath.endsWith("*")) {
                if (path.orEmpty().startsWith(disabledPath.dropLast(1))) {
                    // Returns from enqueueLog, not just this lambda, so the entry is never
                    // forwarded.
                    return
                }
            } else {
                if (path.orEmpty() == disabledPath) {
                    return
                }
            }
        }
        reporterDelegate?.enqueueLog(newLog.toMap())
    }
}
