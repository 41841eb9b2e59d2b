package com.landaren.astrolabe.crash_plugin.event

import com.landaren.astrolabe.core.event.BaseCallback
import com.landaren.astrolabe.core.event.BaseEvent
import com.landaren.astrolabe.core.event.CrashServiceInfo
import com.landaren.astrolabe.core.plugin.IPlugin

/**
 * One crash report for the crash log service: the fields parsed from the tombstone as plugin data,
 * with the tombstone file itself as the dump.
 */
class CrashEvent(
    plugin: IPlugin,
    private val params: HashMap<String, Any>,
    logFile: ByteArray?,
    callback: BaseCallback?
) : BaseEvent(plugin, CrashServiceInfo(), logFile, callback) {

    override fun buildPluginData(): MutableMap<String, Any> = HashMap(params)
}
