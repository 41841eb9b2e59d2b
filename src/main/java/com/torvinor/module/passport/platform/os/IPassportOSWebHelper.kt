/*
 * Declares the web-page flows the account module can show: opening any URL plus dedicated pages
 * for sign-in, real-name checks, email registration, age verification, risk verification, password
 * recovery, user center and account binding. Each page reports back through an SDK callback
 * interface or a lambda that receives an SDK action type. Several pages need a ticket string
 * obtained earlier, which is passed in with the call. Callers get an implementation from
 * getWebHelper on the module interface.
 */
package com.torvinor.module.passport.platform.os

import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindThirdCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IEmailRegisterCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IForceBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IForgotPasswordCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.ITwitterSignInWebCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IVNRealnameCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VNRealnameWebV4Action
import com.landaren.platform.account.oversea.sdk.webview.AgeGateUrlFragment

interface IPassportOSWebHelper {

    /**
     * isOpenNewWindow defaults to false, so callers that pass only the url get the non-new-window
     * behaviour.
     */
    fun openWebPage(url: String, isOpenNewWindow: Boolean = false)

    /**
     * The callback defaults to null, so the page can be shown without observing its result.
     */
    fun showTwitterSignInWeb(callback: ITwitterSignInWebCallback? = null)

    /**
     * Both the ticket and the callback are required here, unlike the optional-callback pages.
     */
    fun showVNRealnameWeb(actionTicket: String, callback: IVNRealnameCallback)

    /**
     * This V4 variant takes no ticket and reports through a non-null lambda instead of a callback
     * interface.
     */
    fun showVNRealnameWebV4(callback: (action: VNRealnameWebV4Action) -> Unit)

    fun showEmailRegisterWeb(callback: IEmailRegisterCallback? = null)

    /**
     * Both the payload and the fragment are required. The lambda is nullable with a null default.
     */
    fun showAgeVerifyWeb(
        ageGatePayload: String,
        urlFragment: AgeGateUrlFragment,
        callback: ((AgeVerifyWebViewAction) -> Unit)? = null,
    )

    fun showRiskVerifyWeb(actionTicket: String, actionType: RiskVerifyActionType, callback: IRiskVerifyCallback)

    /**
     * With both defaults, this can be called with no arguments.
     */
    fun showForgotPasswordWeb(
        accountName: String = "",
        callback: IForgotPasswordCallback? = null,
    )

    fun showUserCenterWeb(
        callback: ((action: UserCenterWebViewAction) -> Unit)? = null,
    )

    fun showThirdBindWeb(actionTicket: String, callback: IBindThirdCallback)

    fun showForceBindEmailWeb(actionTicket: String, callback: IForceBindEmailCallback)

    /**
     * isAccountPwd is forwarded as given, next to the binding ticket, and the callback is
     * mandatory.
     */
    fun showBindEmailWeb(
        bindEmailTicket: String,
        isAccountPwd: Boolean,
        callback: IBindEmailCallback,
    )
}
