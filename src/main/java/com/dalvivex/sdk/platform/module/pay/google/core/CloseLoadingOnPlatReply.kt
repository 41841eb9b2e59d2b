package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply

/**
 * Closes the loading toast once the pay platform list reply arrives.
 */
internal object CloseLoadingOnPlatReply : Function1<ListAppPayPlatReply?, Unit> {
    /**
     * The reply is ignored, so the loading toast also closes on a null reply.
     */
    override fun invoke(reply: ListAppPayPlatReply?) {
        ReplaceableUIManager.closeToastWithLoading()
    }
}
