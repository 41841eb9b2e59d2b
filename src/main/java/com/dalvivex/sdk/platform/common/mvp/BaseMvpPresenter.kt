/*
 * Presenter of one SDK screen: it holds the screen (its view) and a model, and keeps its requests
 * in compositeSubscription, which the screen's onDestroy clears.
 */
package com.dalvivex.sdk.platform.common.mvp

import com.landaren.combo.plugin.ui.IUILifecycle
import rx.subscriptions.CompositeSubscription

abstract class BaseMvpPresenter<V, M : BaseMvpModel>(@JvmField val mView: V, @JvmField val mModel: M) : IUILifecycle {

    @JvmField
    val compositeSubscription = CompositeSubscription()

    override fun needTraceUIStack(): Boolean = false

    override fun onCreate() {
    }

    override fun onDestroy() {
        compositeSubscription.clear()
    }
}
