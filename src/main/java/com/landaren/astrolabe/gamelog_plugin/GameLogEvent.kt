/*
 * Wraps one game-log entry as a BaseEvent owned by the plugin that created it, using a default
 * ApmServiceInfo and the easy-log callback. The overrides hand BaseEvent the fields of the entry
 * and the caller's custom data.
 */
package com.landaren.astrolabe.gamelog_plugin

import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.event.ApmServiceInfo
import com.landaren.astrolabe.core.event.BaseCallback
import com.landaren.astrolabe.core.event.BaseEvent
import com.landaren.astrolabe.core.plugin.IPlugin

internal class GameLogEvent(
    plugin: IPlugin,
    private val logType: String,
    private val stackTrace: String,
    private val title: String,
    private val engineType: String,
    private val customData: Map<String, String>?
) : BaseEvent(
    plugin,
    ApmServiceInfo(),
    baseCallback = BaseCallback.getEasyLogCallback()
) {

    companion object {
        const val KEY_ENGINE_TYPE = "EngineType"

        const val KEY_STACK_TRACE = "StackTrace"

        const val KEY_LOG_TYPE = "LogType"

        const val KEY_TITLE = "Title"
    }

    /**
     * Builds a new map on each call from the constructor values plus the app's symbol id, which is
     * read from Params at call time rather than at construction.
     */
    override fun buildPluginData(): MutableMap<String, Any> {
        return hashMapOf(
            KEY_LOG_TYPE to logType,
            KEY_STACK_TRACE to stackTrace,
            KEY_TITLE to title,
            KEY_ENGINE_TYPE to engineType,
            "SymbolId" to Params.App.symbolId
        )
    }

    /**
     * Returns the caller's map as given, which may be null.
     */
    override fun customData(): Map<String, String>? {
        return customData
    }


}
