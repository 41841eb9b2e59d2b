package com.torvinor.module.ua

import com.landaren.combo.tracer.ComboTraceEvent

/**
 * The version check of the game's user agreement that waits for the server: 0 asked, 1 answered,
 * 2 failed.
 */
internal class ExternalUaV2Event(stage: Int) : ComboTraceEvent(1040, "externalUaV2", 1, stage)
