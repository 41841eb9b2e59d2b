package com.landaren.combo.module.apm

import com.landaren.astrolabe.core.plugin.BasePlugin

/**
 * Builds the crash plugin for AstrolabeModule.start and takes the crash requests that
 * AstrolabePluginManager relays to it.
 */
interface ICrashPluginListener {
    fun buildPlugin(): BasePlugin

    fun start()

    fun setCustomData(key: String?, value: String?)

    fun deleteUnsentReports()
}
