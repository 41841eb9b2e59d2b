package com.landaren.combo.plugin.ui

/**
 * The presenter of one UI event: created when the UI shows, destroyed when it closes.
 */
interface IUILifecycle {
    fun needTraceUIStack(): Boolean

    fun onCreate()

    fun onDestroy()
}
