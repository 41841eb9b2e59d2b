/*
 * Activity listener for "Combo.Protocol": back press asks for confirmation, and destruction calls
 * the presenter's onDestroy.
 */
package com.torvinor.module.ua

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener

class ProtocolManagerShowAgreementListener(private val presenter: ProtocolPresenter) : DefaultActivityLikeListener() {
    override fun onBackPressed() {
        ConfirmManager.showConfirmUI(presenter, "Combo.Protocol")
    }

    override fun onDestroyed() {
        presenter.onDestroy()
    }
}
