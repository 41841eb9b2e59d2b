/*
 * Default presenter for screens that hold no subscriptions: like BaseInterfacePresenter it asks
 * for UI stack tracing and does nothing on create, and it has nothing to clear on destroy.
 */
package com.landaren.combo.plugin.ui

abstract class BaseInterfacePresenterWithOutSub(private val currentInterfaceId: String) : IUILifecycle {

    fun getCurrentInterfaceId() = currentInterfaceId

    override fun needTraceUIStack(): Boolean {
        return true
    }

    override fun onCreate() {

    }

    override fun onDestroy() {

    }
}
