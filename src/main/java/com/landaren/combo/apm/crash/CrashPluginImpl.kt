/*
 * Builds a crash plugin with Java and native crash handlers and reporting all turned on, keeps it
 * in crashPlugin, and forwards start, custom data and report deletion to it. buildPlugin must run
 * first: until it does, crashPlugin is null and the forwarding methods do nothing. Each method
 * first offers its call to m__m under its own slot, buildPlugin 0, setCustomData 1,
 * deleteUnsentReports 2 and start 3.
 */
package com.landaren.combo.apm.crash

import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.astrolabe.crash_plugin.CrashConfig
import com.landaren.astrolabe.crash_plugin.CrashPlugin
import com.landaren.combo.module.apm.ICrashPluginListener
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Builds the Astrolabe crash plugin and forwards calls to it once built.
 */
object CrashPluginImpl : ICrashPluginListener {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Written only by buildPlugin; a second build replaces it, so later calls reach the newest
     * plugin.
     */
    @JvmField
    var crashPlugin: CrashPlugin? = null

    override fun buildPlugin(): BasePlugin {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0,
                    this,
                    *ArrayHelper.EMPTY
                ) as BasePlugin
            }
        }
        return CrashPlugin(
            CrashConfig.Builder().apply {
                enableJavaCrashHandler = true
                enableNativeCrashHandler = true
                enableReport = true
                crashCallBack = BuildPluginCrashCallback()
            }.build()
        ).also {
            // Storing the instance that is returned lets start and the other methods act on the
            // same plugin the caller received.
            crashPlugin = it
        }
    }

    override fun start() {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(
                    3,
                    this,
                    *ArrayHelper.EMPTY
                )
                return
            }
        }
        // A null crashPlugin makes this a silent no-op.
        crashPlugin?.start()
    }

    override fun setCustomData(key: String?, value: String?) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(
                    1,
                    this,
                    *arrayOf(key, value)
                )
                return
            }
        }
        // key and value pass through unchanged, nulls included.
        crashPlugin?.setCustomData(key, value)
    }

    override fun deleteUnsentReports() {
        m__m?.let {
            if (it.isRedirect(2)) {
                // Slot 2 is dispatched with an empty argument array.
                it.invocationDispatch(2, this, *ArrayHelper.EMPTY)
                return
            }
        }
        crashPlugin?.deleteUnsentReports()
    }

}
