package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.IUILifecycle

/**
 * The lifecycle of the common alert and confirm pages: they go on the UI stack while shown and
 * keep no state of their own.
 */
class CommonPresenter(val interfaceId: String) : IUILifecycle {
    override fun needTraceUIStack(): Boolean = true

    override fun onCreate() {
    }

    override fun onDestroy() {
    }
}
