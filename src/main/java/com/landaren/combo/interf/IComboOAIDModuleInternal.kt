package com.landaren.combo.interf

/**
 * The OAID module, as other modules reach it.
 */
interface IComboOAIDModuleInternal : IComboModuleInterfaceRoot {
    fun setEnable(enable: Boolean)

    fun getRawOaid(): String

    fun setOAID(oaid: String)
}
