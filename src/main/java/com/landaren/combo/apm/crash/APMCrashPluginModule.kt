/*
 * Entry point for crash monitoring: init registers CrashPluginImpl with AstrolabePluginManager,
 * while environment and language settings are accepted and ignored.
 */
package com.landaren.combo.apm.crash

import android.app.Application
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.module.apm.AstrolabePluginManager

object APMCrashPluginModule : IComboModuleInterfaceRoot {

    override fun setEnvironment(env: Int) {
        // do nothing
    }

    override fun setLanguage(lang: String) {
        // do nothing
    }

    override fun init(context: Application) {
        // The crash plugin is built later, when AstrolabeModule starts, through this listener.
        AstrolabePluginManager.registerCrashPluginListener(CrashPluginImpl)
    }
}
