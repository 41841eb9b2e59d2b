/*
 * Builds a game-log plugin whose engine type follows the transfer bridge in use, keeps it in
 * gamelogPlugin, and forwards start and report calls to it. buildPlugin must come first, because
 * start and report do nothing while gamelogPlugin is null. Every method can be handed to m__m
 * under its slot: buildPlugin 0, start 1, report 2, getGamelogEngine 3. getGamelogEngine reads an
 * engine name from the app's string resources.
 */
package com.landaren.combo.apm.gamelog

import android.app.Application

import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.astrolabe.gamelog_plugin.EngineType
import com.landaren.astrolabe.gamelog_plugin.GameLogConfig
import com.landaren.astrolabe.gamelog_plugin.GameLogPlugin
import com.landaren.combo.ComboForUnreal
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.module.apm.IGameLogPluginListener
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object GameLogPluginImpl : IGameLogPluginListener {
    /**
     * Set only by buildPlugin; a rebuild replaces it.
     */
    @JvmField
    var gamelogPlugin: GameLogPlugin? = null

    @JvmField
    var m__m : RuntimeDirector?=null

    /**
     * Returns the app's "apm_gamelog_plugin_engine" string resource, or "" when context is null or
     * the lookup fails.
     */
    private fun getGamelogEngine(context:Application?):String {
        m__m?.let{
            if (it.isRedirect(0x00000003)){
                return it.invocationDispatch(
                    3,
                    this,
                    *arrayOf(context)
                ) as String
            }
        }

        var engine = ""
        try {
            context?.let {
                // getIdentifier returns 0 for a missing resource, and getString(0) then throws
                // Resources.NotFoundException, which the catch below turns into the "" result.
                val identifier = it.resources.getIdentifier(
                    "apm_gamelog_plugin_engine",
                    "string",
                    it.packageName.toString()
                )
                engine = it.resources.getString(identifier);
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return engine
    }
    
    override fun buildPlugin(context: Application?): BasePlugin {
        m__m?.let{
            if (it.isRedirect(0)){
                return it.invocationDispatch(
                    0,
                    this,
                    *arrayOf(context)
                ) as BasePlugin
            }
        }

        // The engine type follows the bridge in use: Unreal for ComboForUnreal, otherwise Unity.
        val engineType = if(TransferBridgeFactory.loadITransferBridge() is ComboForUnreal){EngineType.Unreal}else{EngineType.Unity}

        // The config sets only the engine type; every other setting is left at the builder's
        // defaults.
        return GameLogPlugin(
            GameLogConfig.Builder().apply {
                this.engineType = engineType
            }.build()
        ).also {
            // Stored before returning, so later start and report calls reach this same instance.
            gamelogPlugin = it
        }
    }

    override fun start() {
        m__m?.let{
            if (it.isRedirect(1)){
                it.invocationDispatch(
                    1,
                    this,
                    *ArrayHelper.EMPTY
                )
                return
            }
        }
        // Before buildPlugin runs, this is a silent no-op.
        gamelogPlugin?.start()
    }

    override fun report(
        logType: String,
        stackTrace: String,
        title: String,
        isHighPriority: Boolean,
        customData: Map<String, String>?
    ) {
        m__m?.let{
            if (it.isRedirect(0x00000002)){
                it.invocationDispatch(
                    2,
                    this,
                    *arrayOf(logType,stackTrace,title,isHighPriority,customData)
                )
                return
            }
        }
        // All five arguments pass through unchanged, and a null customData is forwarded as null.
        gamelogPlugin?.report(logType,stackTrace,title,isHighPriority,customData)
    }
}
