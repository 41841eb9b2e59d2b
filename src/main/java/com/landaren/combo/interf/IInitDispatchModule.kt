package com.landaren.combo.interf

/**
 * The module that takes the game's first settings (environment, game biz, language) and hands
 * them to the info module.
 */
interface IInitDispatchModule : IComboModuleInterfaceRoot {
    fun setEnvironmentForInit(env: String)

    fun setEnvironmentAndGameBizForInit(env: Int, gameBiz: String)

    fun setLanguageForInit(lang: String)
}
