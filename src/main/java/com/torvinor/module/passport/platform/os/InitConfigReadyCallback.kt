package com.torvinor.module.passport.platform.os

import com.landaren.combo.config.ComboProdConfig
import com.landaren.platform.account.oversea.sdk.internal.diagnostic.DiagnosticReporterInternal

/**
 * Runs once the game's client config arrived: the passport's diagnostic config is refreshed then,
 * when the passport layer is already set up.
 */
internal class InitConfigReadyCallback : ComboProdConfig.IConfigReadyCallback {
    override fun whenReady(config: Map<String, Any>) {
        if (PassportPlatformOSHandler.isEnableInternal()) {
            DiagnosticReporterInternal.init(null)
        }
    }
}
