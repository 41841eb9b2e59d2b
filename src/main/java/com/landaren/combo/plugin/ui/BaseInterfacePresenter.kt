/*
 * Default presenter. It always asks for UI stack tracing and does nothing on create. On destroy it
 * clears its CompositeSubscription, which unsubscribes everything added through
 * getCompositeSubscription but leaves the composite reusable.
 */
package com.landaren.combo.plugin.ui

import rx.subscriptions.CompositeSubscription

abstract class BaseInterfacePresenter(private val currentInterfaceId: String) : IUILifecycle {

    private val compositeSubscription = CompositeSubscription()

    fun getCompositeSubscription() = compositeSubscription

    fun getCurrentInterfaceId() = currentInterfaceId

    override fun needTraceUIStack(): Boolean {
        return true
    }

    override fun onCreate() {

    }

    override fun onDestroy() {
        compositeSubscription.clear()
    }

}
