/*
 * Callback contract exposing two argument-free, no-return notification hooks to its implementers.
 */
package com.dalvivex.sdk.platform.callback

interface IMiHoYoSDKNotifyCallback {
    fun onOpenBind()

    fun onAccountSwitch()
}
