package com.landaren.platform.account.oversea.sdk.internal.diagnostic

/**
 * Takes the passport's diagnostic logs and the config that says which of them to keep.
 */
interface DiagnosticReporter {
    fun onConfigUpdate(config: DiagnosticConfig)

    fun enqueueLog(log: Map<String, Any>)
}
