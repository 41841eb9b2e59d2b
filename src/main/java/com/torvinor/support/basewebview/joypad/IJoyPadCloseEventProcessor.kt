/*
 * Told when the player presses the joypad's close button on a web view; returns whether it took
 * the press.
 */
package com.torvinor.support.basewebview.joypad

fun interface IJoyPadCloseEventProcessor {
    fun onJoyPadCloseEvent(): Boolean
}
