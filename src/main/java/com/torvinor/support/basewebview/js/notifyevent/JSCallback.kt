package com.torvinor.support.basewebview.js.notifyevent

/**
 * Receives what a page's script returned for an event that the game published to it.
 */
fun interface JSCallback {
    fun onCallback(value: String?)
}
