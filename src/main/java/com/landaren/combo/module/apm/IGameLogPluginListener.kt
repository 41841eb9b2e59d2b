package com.landaren.combo.module.apm

import android.app.Application
import com.landaren.astrolabe.core.plugin.BasePlugin

/**
 * Builds the game-log plugin for AstrolabeModule.start and takes the game-log reports that
 * AstrolabePluginManager relays to it.
 */
interface IGameLogPluginListener {
    fun buildPlugin(context: Application?): BasePlugin

    fun start()

    fun report(
        logType: String,
        stackTrace: String,
        title: String,
        isHighPriority: Boolean,
        customData: Map<String, String>?
    )
}
