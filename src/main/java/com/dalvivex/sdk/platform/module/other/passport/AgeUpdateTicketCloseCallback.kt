/*
 * Receives the web age check's result opened by AgeUpdateTicketCallback. On Close it clears
 * PassportAgeInputPresenter.callback and ignores every other action, unless a set m__m with
 * isRedirect(0) takes the call.
 */
package com.dalvivex.sdk.platform.module.other.passport

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction

object AgeUpdateTicketCloseCallback : (AgeVerifyWebViewAction) -> kotlin.Unit {

    @JvmField
    var m__m: RuntimeDirector? = null;

    override fun invoke(verifyAction: AgeVerifyWebViewAction) {
        var m__m = AgeUpdateTicketCloseCallback.m__m;
        if (null != m__m && m__m.isRedirect(0)) {
            m__m?.invocationDispatch(0, this, verifyAction)
            return
        }

        if(verifyAction is AgeVerifyWebViewAction.Close) {
            PassportAgeInputPresenter.callback = null
        }
    }
}
