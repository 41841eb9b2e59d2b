/*
 * One buffered report: its parameters plus the millisecond timestamp taken when it was requested.
 */
package com.landaren.aerial.core.impl.queue

data class ReportAction(
    val params: Map<String, String>,
    val ts: Long
)
