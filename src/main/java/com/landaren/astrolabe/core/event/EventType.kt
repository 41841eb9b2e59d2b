/*
 * Closed set of singleton event kinds: crash reports and APM reports.
 */
package com.landaren.astrolabe.core.event

sealed class EventType {
    object Crash : EventType()

    //上报APM
    object APM : EventType()

}
