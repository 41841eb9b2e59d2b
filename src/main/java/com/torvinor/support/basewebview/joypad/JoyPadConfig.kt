/*
 * How a game's joypad drives the web views, as the game set it through the web module: whether
 * the joypad is on, its type, whether the confirm and back buttons are exchanged, which button
 * closes a web view (0 none, 1 B, 2 X, 3 Y) and whether that close is allowed.
 */
package com.torvinor.support.basewebview.joypad

object JoyPadConfig {
    @Volatile
    private var enable = 0

    @Volatile
    private var type = 0

    @Volatile
    private var exchange = 0

    @Volatile
    private var closeButtonType = 1

    @Volatile
    private var closeEnable = true

    @JvmStatic
    fun setJoyPadEnable(joyPadEnable: Int) {
        enable = joyPadEnable
    }

    @JvmStatic
    fun setJoyPadType(joyPadType: Int) {
        type = joyPadType
    }

    @JvmStatic
    fun setJoyPadExchange(joyPadExchange: Int) {
        exchange = joyPadExchange
    }

    @JvmStatic
    fun setJoyPadCloseButtonType(joyPadCloseButtonType: Int) {
        closeButtonType = joyPadCloseButtonType
    }

    @JvmStatic
    fun setJoyPadCloseEnable(joyPadCloseEnable: Boolean) {
        closeEnable = joyPadCloseEnable
    }

    @JvmStatic
    fun isJoyPadEnable() = enable == 1

    @JvmStatic
    fun isJoyPadExchange() = exchange == 1

    @JvmStatic
    fun getJoyPadCloseButtonType() = closeButtonType

    @JvmStatic
    fun isJoyPadCloseEnable() = closeEnable
}
