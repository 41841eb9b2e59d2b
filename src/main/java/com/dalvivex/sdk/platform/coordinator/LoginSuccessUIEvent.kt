/*
 * Supplies the content of the "Login.SuccessTip" UI event. prepareUI reads the current account
 * from SdkConfig and registers a tip-text element and an account-icon element in that event's
 * elements manager. Subclasses inherit IUILifecycle.NONE as their lifecycle presenter. The two
 * elements exist only after prepareUI has run while an account is current.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity

import org.json.JSONObject

abstract class LoginSuccessUIEvent : AbstractComboUIEvent<IUILifecycle>("Login.SuccessTip") {

    companion object {
        fun prepareUI() {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null) {
                if (runtimeDirector2.isRedirect(1)) {
                    runtimeDirector2.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                    return
                }
            }
            // With no current account entity, nothing is registered.
            SdkConfig.getInstance().getCurrentAccountEntity()?.let {
                val tipsMsg: String =
                    if (it.getType() == AccountEntity.TYPE_GUEST) {
                        OSTools.getString("guest_login_tips")
                    } else {
                        String.format(
                            OSTools.getString("tips_enter_game"),
                            it.getTipsAccount()
                        )
                    }
                val manager = ReplaceableUIManager.getInterfaceEvent("Login.SuccessTip").elementsManager()
                // The registered elements carry no action of their own
                manager.registerElement(ComboElementFactory.baseElement("Login.SuccessTip.Tip",
                    { _: JSONObject, _: INormalCallback? -> }, tipsMsg, true, null))
                // Types 4, 5 and 6 each pick a named icon, and any other type, including 3, falls
                // back to "MiHoYo"; the name becomes the icon element's content string.
                val iconResource = when (it.getType()) {
                    AccountEntity.TYPE_TWITTER -> "Twitter"
                    AccountEntity.TYPE_FACEBOOK -> "Facebook"
                    AccountEntity.TYPE_GOOGLE -> "Google"
                    else -> "MiHoYo"
                }
                manager.registerElement(ComboElementFactory.baseElement("Login.SuccessTip.AccountIcon",
                    { _: JSONObject, _: INormalCallback? -> }, iconResource, true, null))
            }
        }

        /**
         * Read by both prepareUI and getLifecyclePresenter, which check indices 1 and 0 on this
         * same field.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Subclasses get IUILifecycle.NONE unless they override this or the call is redirected through
     * m__m.
     */
    override fun getLifecyclePresenter(): IUILifecycle {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null) {
            val i = 7 and 0
            if (runtimeDirector2.isRedirect(0)) {
                return runtimeDirector2.invocationDispatch(0, this, *ArrayHelper.EMPTY) as IUILifecycle
            }
        }
        return IUILifecycle.NONE
    }
}
