/*
 * Entry point for game logging: init registers GameLogPluginImpl with AstrolabePluginManager,
 * while environment and language settings are accepted and ignored. Each method can instead be
 * handed to m__m under its slot, init 0, setEnvironment 1 and setLanguage 2.
 */
package com.landaren.combo.apm.gamelog

import android.app.Application

import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.module.apm.AstrolabePluginManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object APMGameLogModule : IComboModuleInterfaceRoot {
    @JvmField
    var m__m : RuntimeDirector?=null

    override fun setEnvironment(env: Int) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(
                    1,
                    this,
                    *arrayOf(env)
                )
                return
            }
        }
        // do nothing
    }

    override fun setLanguage(lang: String) {
        m__m?.let {
            if (it.isRedirect(2)) {
                // Unlike the other methods, lang is passed directly rather than as a spread array.
                it.invocationDispatch(
                    2,
                    this,
                    lang
                )
                return
            }
        }
        // do nothing
    }

    override fun init(context: Application) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(
                    0,
                    this,
                    *arrayOf(context)
                )
                return
            }
        }
        // Registration is the only local effect of init, so the game-log plugin is built later
        // through the listener.
        AstrolabePluginManager.registerGameLogPluginListener(GameLogPluginImpl)
    }
}
