package com.landaren.combo.base

/**
 * An event the SDK traces: its action id and name, and the type and stage of the action.
 */
interface IComboTraceEvent {
    val actionId: Int
    val actionName: String
    val type: Int
    val stage: Int
}
