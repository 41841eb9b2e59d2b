/*
 * Presenter of a login UI event that works through a model. It is the event's lifecycle: its
 * requests go into compositeSubscription, which onDestroy clears, so a closed UI receives no late
 * results. onCreate leaves the subscription open for the next show.
 */
package com.dalvivex.sdk.platform.common.mvp

import com.landaren.combo.plugin.ui.IUILifecycle
import rx.subscriptions.CompositeSubscription

abstract class BaseInterfacePresenter<M : BaseMvpModel?>(@JvmField val mModel: M) : IUILifecycle {

    @JvmField
    val compositeSubscription = CompositeSubscription()

    override fun needTraceUIStack(): Boolean = true

    override fun onCreate() {
    }

    override fun onDestroy() {
        compositeSubscription.clear()
    }
}
