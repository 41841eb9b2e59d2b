/*
 * Provides the os-area entry point. init starts a builder from the caller's config, appends
 * OSGaidParamProvider and OSTimezoneParamProvider, and hands the result to doInit. The reporting
 * and provider-update methods pass straight through to the base class helpers.
 */
package com.landaren.aerial.os

import com.landaren.aerial.core.AbstractAerial
import com.landaren.aerial.core.AerialConfig
import com.landaren.aerial.os.provider.OSGaidParamProvider
import com.landaren.aerial.os.provider.OSTimezoneParamProvider

object AerialOS : AbstractAerial() {
    override fun init(config: AerialConfig) {
        val osConfig = AerialConfig.Builder
            .buildUpon(config)
            .addExtraParamProvider(OSGaidParamProvider())
            .addExtraParamProvider(OSTimezoneParamProvider())
            .build()

        doInit(osConfig)
    }

    override fun reportAttribution(json: String) {
        doReportAttribution(json)
    }

    override fun reportAttribution(map: Map<String, @JvmSuppressWildcards String>) {
        doReportAttribution(map)
    }

    override fun updateProviderValue(key: String, value: String) {
        doUpdateProviderValue(key, value)
    }
}
