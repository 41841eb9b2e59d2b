package com.landaren.combo.interf

import com.landaren.combo.base.IInvokeCallback

/**
 * The headset bluetooth module, as other modules reach it.
 */
interface IHeadsetBluetoothModuleInternal : IComboModuleInterfaceRoot {
    fun headSetBluetoothPermissionOpen(): Boolean

    fun requestHeadSetPermission(callback: IInvokeCallback)

    fun getOutputPortType(): String
}
