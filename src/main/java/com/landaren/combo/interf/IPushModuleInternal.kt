package com.landaren.combo.interf

/**
 * The push module, as other modules reach it: the game's stages, and how the alias is set.
 */
interface IPushModuleInternal : IComboModuleInterfaceRoot, IGameLifecycle {
    fun setAliasType(alias: String?)
}
