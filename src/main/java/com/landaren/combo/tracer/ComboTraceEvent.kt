package com.landaren.combo.tracer

import com.landaren.combo.base.IComboTraceEvent

/**
 * A traced event; a type of -1 means the event has none.
 */
abstract class ComboTraceEvent(
    override val actionId: Int,
    override val actionName: String,
    override val type: Int,
    override val stage: Int
) : IComboTraceEvent
