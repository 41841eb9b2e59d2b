package com.landaren.combo.interf

/**
 * The performance report module: times named actions of the SDK.
 */
interface IPerformanceReportModuleInternal : IComboModuleInterfaceRoot {
    fun onActionStart(actionName: String, actionType: String)

    fun onActionEnd(actionName: String, result: String = "", costTime: Long = -1)
}
