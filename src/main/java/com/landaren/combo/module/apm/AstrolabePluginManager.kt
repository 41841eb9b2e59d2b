/*
 * Holds at most one crash-plugin listener and one game-log listener, registered by other code, and
 * relays AstrolabeModule's requests to them. Registering again replaces the earlier listener. Any
 * call aimed at a missing listener does nothing or returns null. Each method first offers the call
 * to the static m__m director by its own index.
 */
package com.landaren.combo.module.apm

import android.app.Application
import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object AstrolabePluginManager {
    /**
     * Both fields start null and are only ever replaced. A listener must be registered before
     * AstrolabeModule.start for its plugin to be built.
     */
    private var crashPluginListener: ICrashPluginListener? = null
    private var gameLogPluginlistener: IGameLogPluginListener? = null
    @JvmField
    var m__m: RuntimeDirector? = null

    fun registerCrashPluginListener(listener: ICrashPluginListener) {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabePluginManager.m__m
        if (redirector != null && redirector.isRedirect(0)) {
            redirector.invocationDispatch(0, this, listener)
            return
        }
        this.crashPluginListener = listener
    }

    /**
     * Returns null when no crash listener is registered, and start then adds no crash plugin even
     * when the crash flag is set.
     */
    fun buildCrashPlugin(): BasePlugin? {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabePluginManager.m__m
        return if (redirector != null && redirector.isRedirect(2)) {
            redirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as BasePlugin?
        } else crashPluginListener?.buildPlugin()
    }

    fun registerGameLogPluginListener(listener: IGameLogPluginListener) {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabePluginManager.m__m
        if (redirector != null && redirector.isRedirect(1)) {
            redirector.invocationDispatch(1, this, listener)
            return
        }
        gameLogPluginlistener = listener
    }

    /**
     * Passes context unchanged to the listener and returns null when no game-log listener is
     * registered.
     */
    fun buildGameLogPlugin(context: Application?): BasePlugin? {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabePluginManager.m__m
        return if (redirector != null && redirector.isRedirect(3)) {
            redirector.invocationDispatch(3, this, context) as BasePlugin?
        } else gameLogPluginlistener?.buildPlugin(
            context
        )
    }

    /**
     * Starts the crash listener first, then the game-log one, skipping any that is absent. Each
     * runs even when its plugin was not added because its flag was off.
     */
    fun start() {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabePluginManager.m__m
        if (redirector != null && redirector.isRedirect(4)) {
            redirector.invocationDispatch(4, this, *ArrayHelper.EMPTY)
            return
        }
        crashPluginListener?.start()
        gameLogPluginlistener?.start()
    }

    fun setCustomData(key: String?, value: String?) {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabePluginManager.m__m
        if (redirector != null && redirector.isRedirect(5)) {
            redirector.invocationDispatch(5, this, key, value)
            return
        }
        // Custom data goes only to the crash listener.
        crashPluginListener?.setCustomData(key, value)
    }

    fun deleteUnsentReports() {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabePluginManager.m__m
        if (redirector != null && redirector.isRedirect(6)) {
            redirector.invocationDispatch(6, this, *ArrayHelper.EMPTY)
            return
        }
        crashPluginListener?.deleteUnsentReports()
    }

    fun gamelogReport(
        logType: String,
        stackTrace: String,
        title: String,
        isHighPriority: Boolean,
        customData: Map<String, String>?
    ) {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabePluginManager.m__m
        if (redirector != null && redirector.isRedirect(7)) {
            // The five arguments are packed into one array and spread, so the director receives
            // them in declaration order.
            redirector.invocationDispatch(
                7, this, *arrayOf(
                    logType, stackTrace, title, isHighPriority, customData
                )
            )
            return
        }
        // Reports go only to the game-log listener and are dropped when none is registered.
        gameLogPluginlistener?.report(logType, stackTrace, title, isHighPriority, customData)
    }
}
