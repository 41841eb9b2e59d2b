package com.landaren.combo.interf

/**
 * The game's own stages, as a module sees them.
 */
interface IGameLifecycle {
    fun onGameInit() {}

    fun onGameInitStart() {}

    fun onGameInitSuccess() {}

    fun onGameEnter(userId: String, region: String) {}

    fun onGameExit() {}

    fun onGameReconnection() {}
}
