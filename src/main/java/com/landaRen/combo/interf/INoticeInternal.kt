package com.landaren.combo.interf

/**
 * The notice module, as other modules reach it.
 */
interface INoticeInternal : IComboModuleInterfaceRoot {
    fun logout()

    fun levelUp(params: String?)

    fun setServerID(params: String?)
}
