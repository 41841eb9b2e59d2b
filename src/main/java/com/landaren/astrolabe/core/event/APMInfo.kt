package com.landaren.astrolabe.core.event

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.plugin.IPlugin

/**
 * The monitoring part of a report: the library version and the plugin that raised it.
 */
class APMInfo(private val plugin: IPlugin) {
    fun getApmInfo(): Map<String, Any> = mapOf(
        "SDKVersion" to Astrolabe.sdkVersion,
        "PluginId" to plugin.ID,
        "PluginName" to plugin.NAME,
        "PluginVersion" to plugin.VERSION
    )
}
