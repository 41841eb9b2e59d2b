/*
 * Implements IPassportOSWebHelper by turning each request for a passport web flow into an Intent
 * that starts SdkActivity, with a page id and that page's arguments as extras. Every show method
 * first stores its callback in a field of PassportWebCallbackHelper and only then looks up the
 * current activity through ComboApplication. The callback is never put in the Intent, so the
 * opened screen can reach it only through that shared holder. When there is no activity the
 * request is logged, and only the V4 real-name flow also answers its caller. openWebPage stores no
 * callback at all.
 */
package com.torvovex.ui.custom

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.torvinor.module.passport.platform.os.IPassportOSWebHelper
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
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
import com.dalvivex.sdk.platform.SdkActivity

/**
 * Holds no state of its own; all cross-call state lives in PassportWebCallbackHelper's fields.
 */
class PassportOSWebHelper : IPassportOSWebHelper {

    override fun showRiskVerifyWeb(
        actionTicket: String,
        actionType: RiskVerifyActionType,
        callback: IRiskVerifyCallback
    ) {
        // Set before the activity check, so this call replaces any earlier risk-verify callback
        // even when no page is opened.
        PassportWebCallbackHelper.riskyVerifyCallback = callback
        // also returns the activity itself rather than the block's Unit result, so the elvis log
        // runs only when getCurrentActivity returns null.
        getCurrentActivity()?.also {
            val intent = getBaseIntent(it, PassportConsts.RISKY_VERIFY)
            intent.putExtra(PassportConsts.PARAM_ACTION_TICKET, actionTicket)
            intent.putExtra(PassportConsts.PARAM_ACTION_TYPE, actionType)
            it.startActivity(intent)
        } ?: PassportLogUtil.e("PassportOSWebHelper showRiskVerifyWeb: activity is null", tag = "passport/web")
    }

    override fun showBindEmailWeb(
        bindEmailTicket: String,
        isAccountPwd: Boolean,
        callback: IBindEmailCallback
    ) {
        PassportWebCallbackHelper.bindEmailCallback = callback
        getCurrentActivity()?.also {
            val intent = getBaseIntent(it, PassportConsts.BIND_EMAIL)
            intent.putExtra(PassportConsts.PARAM_BIND_EMAIL_TICKET, bindEmailTicket)
            // The flag travels as a Boolean extra; the ticket and flag are read back by key on the
            // web screen side.
            intent.putExtra(PassportConsts.PARAM_BIND_EMAIL_IS_PWD, isAccountPwd)
            it.startActivity(intent)
        } ?: PassportLogUtil.e("PassportOSWebHelper showBindEmailWeb: activity is null", tag = "passport/web")
    }

    override fun showThirdBindWeb(actionTicket: String, callback: IBindThirdCallback) {
        PassportWebCallbackHelper.bindThirdCallback = callback
        getCurrentActivity()?.also {
            val intent = getBaseIntent(it, PassportConsts.BIND_THIRD)
            intent.putExtra(PassportConsts.PARAM_ACTION_TICKET, actionTicket)
            it.startActivity(intent)
        } ?: PassportLogUtil.e("PassportOSWebHelper showThirdBindWeb: activity is null", tag = "passport/web")
    }

    override fun showForceBindEmailWeb(
        actionTicket: String,
        callback: IForceBindEmailCallback
    ) {
        PassportWebCallbackHelper.forceBindEmailCallback = callback
        getCurrentActivity()?.also {
            val intent = getBaseIntent(it, PassportConsts.FORCE_BIND_EMAIL)
            intent.putExtra(PassportConsts.PARAM_ACTION_TICKET, actionTicket)
            it.startActivity(intent)
        } ?: PassportLogUtil.e("PassportOSWebHelper showForceBindEmailWeb: activity is null", tag = "passport/web")
    }

    /**
     * The callback may be null, and storing null clears any earlier forgot-password callback held
     * by the helper.
     */
    override fun showForgotPasswordWeb(
        accountName: String,
        callback: IForgotPasswordCallback?
    ) {
        PassportWebCallbackHelper.forgotPasswordCallback = callback
        getCurrentActivity()?.also {
            val intent = getBaseIntent(it, PassportConsts.FORGOT_PASSWORD)
            intent.putExtra(PassportConsts.PARAM_ACCOUNT_NAME, accountName)
            it.startActivity(intent)
        } ?: PassportLogUtil.e("PassportOSWebHelper showForgotPasswordWeb: activity is null", tag = "passport/web")
    }

    /**
     * Needs no extras beyond the page id that getBaseIntent already sets.
     */
    override fun showTwitterSignInWeb(callback: ITwitterSignInWebCallback?) {
        PassportWebCallbackHelper.twitterSignInWebCallback = callback
        getCurrentActivity()?.also {
            val intent = getBaseIntent(it, PassportConsts.TWITTER_SIGN_IN)
            it.startActivity(intent)
        } ?: PassportLogUtil.e("PassportOSWebHelper showTwitterSignInWeb: activity is null", tag = "passport/web")
    }


    /**
     * Same flow as the methods above, written with an explicit null check instead of also and
     * elvis.
     */
    override fun showVNRealnameWeb(actionTicket: String, callback: IVNRealnameCallback) {
        PassportWebCallbackHelper.vnRealNameCallback = callback
        val ac = getCurrentActivity()
        if (ac != null) {
            val intent = getBaseIntent(ac, PassportConsts.VN_REAL_NAME)
            intent.putExtra(PassportConsts.PARAM_ACTION_TICKET, actionTicket)
            ac.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper showVNRealnameWeb: activity is null", tag = "passport/web")
        }
    }

    override fun showVNRealnameWebV4(callback: (VNRealnameWebV4Action) -> Unit) {
        // This callback is a Kotlin function rather than an interface, but it is stored the same
        // way.
        PassportWebCallbackHelper.vnRealnameWebV4Callback = callback
        val ac = getCurrentActivity()
        if (ac != null) {
            val intent = getBaseIntent(ac, PassportConsts.VN_REALNAME_WEB_V4)
            ac.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper showVNRealnameWebV4: activity is null", tag = "passport/web")
            // Unlike every other flow here, the caller is told at once through Close with code
            // -20009, so it gets an answer even though no page opened.
            callback(VNRealnameWebV4Action.Close(code = -20009))
        }
    }

    override fun showEmailRegisterWeb(callback: IEmailRegisterCallback?) {
        PassportWebCallbackHelper.emailRegisterCallback = callback
        val ac = getCurrentActivity()
        if (ac != null) {
            val intent = getBaseIntent(ac, PassportConsts.REGISTER)
            ac.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper showEmailRegisterWeb: activity is null", tag = "passport/web")
        }
    }

    /**
     * A null callback is stored as is and clears any earlier user-center callback.
     */
    override fun showUserCenterWeb(callback: ((UserCenterWebViewAction) -> Unit)?) {
        PassportWebCallbackHelper.userCenterWebCallback = callback
        val ac = getCurrentActivity()
        if (ac != null) {
            val intent = getBaseIntent(ac, PassportConsts.USER_CENTER)
            ac.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper showUserCenterWeb: activity is null", tag = "passport/web")
        }
    }

    override fun showAgeVerifyWeb(
        ageGatePayload: String,
        urlFragment: AgeGateUrlFragment,
        callback: ((AgeVerifyWebViewAction) -> Unit)?
    ) {
        PassportWebCallbackHelper.ageVerifyWebCallback = callback
        // Only AGE_APPEAL selects the appeal page; every other fragment value falls through to the
        // age-verify page.
        val key = when (urlFragment) {
            AgeGateUrlFragment.AGE_APPEAL -> {
                PassportConsts.AGE_APPEAL
            }
            else -> {
                PassportConsts.AGE_VERIFY
            }
        }

        val ac = getCurrentActivity()
        if (ac != null) {
            val intent = getBaseIntent(ac, key)
            // Both age pages receive the payload under the same key, so the receiver reads it the
            // same way for either page.
            intent.putExtra(PassportConsts.PARAM_AGE_GATE_PAYLOAD, ageGatePayload)
            ac.startActivity(intent)
        } else {
            // The fragment's value is put in the message so the two age pages can be told apart in
            // logs.
            PassportLogUtil.e("PassportOSWebHelper show${urlFragment.value}: activity is null", tag = "passport/web")
        }
    }

    /**
     * Stores no callback, so PassportWebCallbackHelper is left unchanged; the page id is PAGE_URL
     * with the URL and window flag as extras.
     */
    override fun openWebPage(url: String, isOpenNewWindow: Boolean) {
        val ac = getCurrentActivity()
        if (ac != null) {
            val intent = getBaseIntent(ac, PassportConsts.PAGE_URL)
            intent.putExtra(PassportConsts.PARAM_URL, url)
            intent.putExtra(PassportConsts.PARAM_IS_OPEN_NEW_WINDOW, isOpenNewWindow)
            ac.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper openWebPage: activity is null", tag = "passport/web")
        }
    }

    /**
     * Every flow goes through here: the Intent targets SdkActivity, names the screen class under
     * "model" and the page id under WEB_PAGE, and the caller adds the page's own extras
     * afterwards.
     */
    private fun getBaseIntent(context: Context, page: String): Intent {
        val intent = Intent(context, SdkActivity::class.java)
        // SdkActivity loads the page class named under "model"
        intent.putExtra("model", "com.torvovex.ui.custom.PassportWebActivity")
        intent.putExtra(PassportConsts.WEB_PAGE, page)
        // Assignment replaces any flags already set. NEW_TASK allows starting from a Context that
        // is not an Activity, which this parameter type permits even though every caller here
        // passes an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    /**
     * A null result is what each launcher checks for before logging instead of starting the
     * screen.
     */
    private fun getCurrentActivity(): Activity? {
        return ComboApplication.getCurrentActivity()
    }

}
