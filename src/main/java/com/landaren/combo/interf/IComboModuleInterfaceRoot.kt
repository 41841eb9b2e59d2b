package com.landaren.combo.interf

import android.app.Application

/**
 * What every registered module takes from the framework: the app at start, then the environment
 * and language the game sets.
 */
interface IComboModuleInterfaceRoot {
    fun init(context: Application)

    fun setEnvironment(env: Int)

    fun setLanguage(lang: String)
}
