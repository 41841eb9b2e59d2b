package com.landaren.combo.interf

/**
 * The web view module, as other modules reach it: all it offers the game, and the volumes its
 * pages are played at.
 */
interface IWebViewModuleInternal : IWebViewModule {
    fun setWebViewVolume(volume: Int)

    fun setGameVolumes(jsonVolumesStr: String)
}
