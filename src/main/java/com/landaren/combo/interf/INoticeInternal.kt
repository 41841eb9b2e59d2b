package com.landaren.combo.interf

/**
 * The notice module, as other modules reach it: the game's notice calls, and what the account and
 * the game's settings tell it (logout, level, server, notice addresses, picture switch, volume).
 */
interface INoticeInternal : INoticeModule {
    fun logout()

    fun levelUp(params: String?)

    fun setServerID(params: String?)

    fun setPicSwitch(params: String?)

    fun setUrls(params: String?)

    fun setVolume(params: String?)
}
