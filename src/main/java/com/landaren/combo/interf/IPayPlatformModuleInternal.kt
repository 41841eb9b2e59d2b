package com.landaren.combo.interf

/**
 * The pay platform module, as other modules reach it.
 */
interface IPayPlatformModuleInternal : IComboModuleInterfaceRoot {
    fun getPayPlatformVersion(): String
}
