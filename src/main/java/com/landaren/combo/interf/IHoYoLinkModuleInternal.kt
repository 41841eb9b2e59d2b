package com.landaren.combo.interf

/**
 * The HoYoLink module's deferred deep link, as other modules reach it.
 */
interface IHoYoLinkModuleInternal : IComboModuleInterfaceRoot, IGameLifecycle {
    fun getDeferredDeeplink(): String

    fun setDeferredDeeplink(params: String?)

    fun clearDeferredDeeplink()
}
