package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.combo.plugin.ui.ReplaceableUIManager

/**
 * Closes the loading toast when the pay platform request fails.
 */
internal object CloseLoadingOnError : Function1<Throwable?, Unit> {
    /**
     * The error is ignored; this only closes the loading toast.
     */
    override fun invoke(e: Throwable?) {
        ReplaceableUIManager.closeToastWithLoading()
    }
}
