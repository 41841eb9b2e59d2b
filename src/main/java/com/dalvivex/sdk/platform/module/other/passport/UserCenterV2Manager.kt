/*
 * Decides whether the second user-center web page is available, opens it, and reacts to the
 * actions that page reports. isUserCenterV2 needs both the passport switch and a non-empty Twitter
 * client id. openUserCenterV2 traces the opening and gives the web helper a
 * UserCenterV2OpenCallback built from the caller's callback. Every handle method except
 * handleNeedGetThirdToken reports a fixed text through onSuccess, even for failures. Some of them
 * also invalidate login, log out or unregister. Token requests run Google or Facebook login or
 * Twitter web sign-in, and Twitter progress is kept in the shared twitterAuthState.
 */
package com.dalvivex.sdk.platform.module.other.passport

import android.os.Handler
import android.os.Looper
import com.torvinor.module.passport.platform.os.combo.config.ComboConfigHandler
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.bind.ThirdPartyBindManager
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.passport.AuthState
import com.dalvivex.sdk.platform.module.login.passport.TwitterLoginManager
import com.dalvivex.sdk.platform.module.unregister.UnRegisterManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker

object UserCenterV2Manager {
    const val TAG = "UserCenterV2Manager"

    @JvmField
    var twitterAuthState = AuthState.Other

    @JvmField
    var m__m: RuntimeDirector? = null;

    /**
     * True only when both checks pass. For example, passport open with an empty client id gives
     * false.
     */
    fun isUserCenterV2(): Boolean {
        var m__m = UserCenterV2Manager.m__m;
        if (null != m__m && m__m.isRedirect(0)) {
            return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Boolean;
        }
        PassportLogUtil.i(
            "$TAG, isUserCenterV2New: " +
                    "PassportOpen: ${PassportOSHelper.isOpenPassport()} && TwitterClientIdExist: ${isTwitterClientIdExist()}",
            tag = "passport/web/userCenter"
        )
        // Both checks run again here after being logged, so the logged values and the result come
        // from separate calls.
        return (PassportOSHelper.isOpenPassport() && isTwitterClientIdExist())
    }

    private fun isTwitterClientIdExist(): Boolean {
        var m__m = UserCenterV2Manager.m__m;
        if (null != m__m && m__m.isRedirect(1)) {
            return m__m?.invocationDispatch(1, this, *ArrayHelper.EMPTY) as Boolean;
        }

        // A null id and an empty id both count as missing.
        return !(ComboConfigHandler.twitterClientId.isNullOrEmpty())
    }

    fun openUserCenterV2(callback: UserCenterCallback?) {
        var m__m = UserCenterV2Manager.m__m;
        if (null != m__m && m__m.isRedirect(2)) {
            m__m?.invocationDispatch(2, this, callback)
            return
        }

        PassportLogUtil.i("$TAG, openUserCenterV2", tag = "passport/web/userCenter")
        MDKOSTracker.trackUserCenter(1)
        // If the web helper is null, the page does not open and the caller's callback is never
        // called, though the open was already traced.
        PassportOSHelper.getPassportWebHelper()?.showUserCenterWeb(UserCenterV2OpenCallback(callback));
    }

    internal fun handleNeedGetThirdToken(action: UserCenterWebViewAction.NeedGetThirdToken) {
        var m__m = UserCenterV2Manager.m__m;
        if (null != m__m && m__m.isRedirect(3)) {
            m__m?.invocationDispatch(3, this, action)
            return
        }

        PassportLogUtil.i(
            "$TAG, start to handleNeedGetThirdToken bridge, thirdTokenType: ${action.thirdTokenType.name}",
            tag = "passport/web/userCenter"
        )
        // With no current activity the request ends after the log, and the action gets no
        // onGetThirdTokenFailure.
        val activity = ComboApplication.getCurrentActivity()
        if (activity == null) {
            PassportLogUtil.e(
                "$TAG, handleNeedGetThirdToken bridge from website fail because activity is null",
                tag = "passport/web/userCenter"
            )
            return
        }
        when (action.thirdTokenType) {
            TorvoVexWebviewThirdPartyType.GOOGLE,
            TorvoVexWebviewThirdPartyType.FACEBOOK -> {
                // Google and Facebook both go through the bind manager's login. The success and
                // cancel callbacks each receive the action and its type.
                ThirdPartyBindManager.getInstance().thirdLogin(
                    ComboApplication.getCurrentActivity(),
                    action.thirdTokenType.toAccountEntityType(),
                    ThirdTokenSuccessCallback(action, action.thirdTokenType),
                    ThirdTokenCancelCallback(action.thirdTokenType, action)
                )
            }
            TorvoVexWebviewThirdPartyType.TWITTER -> {
                // Set before the sign-in page opens, so the state already reads Authing while
                // sign-in is in progress.
                twitterAuthState = AuthState.Authing
                TwitterLoginManager.openTwitterSignInV2Web(
                    activity,
                    TwitterSignInCallback(action)
                )
            }
            // The page binds no other type through a token of this SDK.
            else -> action.onGetThirdTokenFailure("unsupported type ${action.thirdTokenType.name}")
        }
    }

    internal fun handleClose(callback: UserCenterCallback?) {
        var m__m = UserCenterV2Manager.m__m;
        if (null != m__m && m__m.isRedirect(4)) {
            m__m?.invocationDispatch(4, this, callback)
            return
        }

        // Closing the page ends any Twitter sign-in state before the caller is told "User Close".
        twitterAuthState = AuthState.Other
        PassportLogUtil.i("$TAG, UserCenterWebViewAction.Close", tag = "passport/web/userCenter")
        callback?.onSuccess("User Close")
    }

    internal fun handleTokenInvalid(callback: UserCenterCallback?) {
        var m__m = UserCenterV2Manager.m__m;
        if (null != m__m && m__m.isRedirect(5)) {
            m__m?.invocationDispatch(5, this, callback)
            return
        }

        // The caller is told first, login state is invalidated immediately, and the token-invalid
        // toast appears only 500 ms later on the main looper.
        callback?.onSuccess("Token Invalid")
        Handler(Looper.getMainLooper()).postDelayed({
            var m__m = UserCenterV2Manager.m__m;
            if (null != m__m && m__m.isRedirect(12)) {
                m__m?.invocationDispatch(12, null, *ArrayHelper.EMPTY)
                return@postDelayed
            }

            ToastUtils.show(OSTools.getString("token_invalid"))
        }, 500)
        (MHYCombo.accountModule() as IAccountModuleInternal).invalidLoginState()
        PassportLogUtil.i("$TAG, UserCenterWebViewAction.TokenInvalid", tag = "passport/web/userCenter")
    }

    internal fun handleAccountSwitched(callback: UserCenterCallback?) {

        var m__m = UserCenterV2Manager.m__m;
        if (null != m__m && m__m.isRedirect(6)) {
            m__m?.invocationDispatch(6, this, callback)
            return
        }

        // The caller hears "Switch Account" before the saved account is cleared and the listeners
        // are notified.
        callback?.onSuccess("Switch Account")
        logout()
        PassportLogUtil.i("$TAG, UserCenterWebViewAction.AccountSwitched", tag = "passport/web/userCenter")
    }

    internal fun handleAccountDeleted(callback: UserCenterCallback?) {
        var m__m = UserCenterV2Manager.m__m;
        if (null != m__m && m__m.isRedirect(7)) {
            m__m?.invocationDispatch(7, this, callback)
            return
        }

        callback?.onSuccess("Account Delete")
        // Logout runs only when UnRegisterManager invokes this block, so the account stays current
        // until then. The caller has already been told "Account Delete".
        UnRegisterManager.unRegister {
            var m__m = UserCenterV2Manager.m__m;
            if (null != m__m && m__m.isRedirect(13)) {
                m__m?.invocationDispatch(13, null, *ArrayHelper.EMPTY)
                return@unRegister
            }

            logout()
        }
        PassportLogUtil.i("$TAG, UserCenterWebViewAction.AccountDeleted", tag = "passport/web/userCenter")
    }

    internal fun handlePasswordChanged(callback: UserCenterCallback?) {
        var m__m = UserCenterV2Manager.m__m;
        if (null != m__m && m__m.isRedirect(8)) {
            m__m?.invocationDispatch(8, this, callback)
            return
        }

        // The success toast waits 500 ms on the main looper, while the caller's onSuccess runs
        // right away at the end of this method.
        Handler(Looper.getMainLooper()).postDelayed({
            var m__m = UserCenterV2Manager.m__m;
            if (null != m__m && m__m.isRedirect(14)) {
                m__m?.invocationDispatch(14, null, *ArrayHelper.EMPTY)
                return@postDelayed
            }

            ReplaceableUIManager.showToast(
                OSTools.getString("change_password_success"),
                "positive"
            )
        }, 500L)
        PassportLogUtil.i("$TAG, UserCenterWebViewAction.PasswordChanged", tag = "passport/web/userCenter")
        callback?.onSuccess("Change PWD Success")
    }

    internal fun handleExchangeTokenFailure(callback: UserCenterCallback?) {
        var m__m = UserCenterV2Manager.m__m;
        if (null != m__m && m__m.isRedirect(9)) {
            m__m?.invocationDispatch(9, this, callback)
            return
        }

        // A timeout toast follows after 500 ms, but the caller only gets onSuccess with "User
        // Close", the same text handleClose sends.
        Handler(Looper.getMainLooper()).postDelayed({
            var m__m = UserCenterV2Manager.m__m;
            if (null != m__m && m__m.isRedirect(15)) {
                m__m?.invocationDispatch(15, null, *ArrayHelper.EMPTY)
                return@postDelayed
            }

            ReplaceableUIManager
                .showToast(
                    OSTools.getString("network_time_out"),
                    "negative"
                )
        }, 500L)
        PassportLogUtil.i(
            "$TAG, UserCenterWebViewAction.ExchangeTokenFailure",
            tag = "passport/web/userCenter"
        )
        callback?.onSuccess("User Close")
    }

    private fun logout() {
        var m__m = UserCenterV2Manager.m__m;
        if (null != m__m && m__m.isRedirect(10)) {
            m__m?.invocationDispatch(10, this, *ArrayHelper.EMPTY)
            return
        }

        // The saved account is cleared before listeners are told. Each non-null callback in
        // notifyCallbacks gets onAccountSwitch, and null entries are skipped.
        SdkConfig.getInstance().clearCurrentAccountEntity()
        val callbacks = LoginManager.getInstance().notifyCallbacks
        for (i in callbacks) {
            i?.onAccountSwitch()
        }
    }

    // Maps the web third-party type to the account entity type code
    private fun TorvoVexWebviewThirdPartyType.toAccountEntityType(): Int {
        var m__m = UserCenterV2Manager.m__m;
        if (null != m__m && m__m.isRedirect(11)) {
            // On redirect, the manager is passed as the instance and the extended type value as
            // the argument.
            return m__m?.invocationDispatch(11, this@UserCenterV2Manager, this) as Int;
        }

        // Only the types that ask this SDK for a token are mapped; the others have no code.
        return when (this) {
            TorvoVexWebviewThirdPartyType.GOOGLE -> AccountEntity.TYPE_GOOGLE
            TorvoVexWebviewThirdPartyType.FACEBOOK -> AccountEntity.TYPE_FACEBOOK
            TorvoVexWebviewThirdPartyType.TWITTER -> AccountEntity.TYPE_TWITTER
            else -> 0
        }
    }
}
