package com.landaren.combo.interf

/**
 * The web view module, as other modules reach it.
 */
interface IWebViewModuleInternal : IComboModuleInterfaceRoot {
    fun setJoYPadCloseEnable(enable: Boolean)

    fun setGameVolumes(params: String)
}
