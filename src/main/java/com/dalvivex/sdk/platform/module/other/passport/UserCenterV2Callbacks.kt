/*
 * The callbacks of the passport's user center page: its actions go to UserCenterV2Manager's
 * handlers, and the third-party tokens it asks for go back to the page.
 */
package com.dalvivex.sdk.platform.module.other.passport

import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.dalvivex.sdk.platform.module.login.passport.AuthState
import com.dalvivex.sdk.platform.module.login.passport.TwitterSignInV2Action
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType

/**
 * Routes each action of the user center page to UserCenterV2Manager. NeedGetThirdToken hands over
 * the action itself, so its reply can reach the page. Every other handler gets the
 * UserCenterCallback given here, which may be null.
 */
class UserCenterV2OpenCallback(private val callback: UserCenterCallback?) : (UserCenterWebViewAction) -> Unit {
    override fun invoke(action: UserCenterWebViewAction) {
        // Close and NeedGetThirdToken are matched by type. The other five are matched by equality
        // with one value each, so a new kind of action has to be added here too.
        when (action) {
            is UserCenterWebViewAction.NeedGetThirdToken -> UserCenterV2Manager.handleNeedGetThirdToken(action)
            is UserCenterWebViewAction.Close -> UserCenterV2Manager.handleClose(callback)
            UserCenterWebViewAction.TokenInvalid -> UserCenterV2Manager.handleTokenInvalid(callback)
            UserCenterWebViewAction.AccountDeleted -> UserCenterV2Manager.handleAccountDeleted(callback)
            UserCenterWebViewAction.PasswordChanged -> UserCenterV2Manager.handlePasswordChanged(callback)
            UserCenterWebViewAction.AccountSwitched -> UserCenterV2Manager.handleAccountSwitched(callback)
            UserCenterWebViewAction.ExchangeTokenFailure -> UserCenterV2Manager.handleExchangeTokenFailure(callback)
        }
    }
}

/**
 * Answers a token request with success. It logs the platform type first, then passes the token
 * unchanged to the page that asked.
 */
class ThirdTokenSuccessCallback(
    private val action: UserCenterWebViewAction.NeedGetThirdToken,
    private val type: TorvoVexWebviewThirdPartyType
) : (String) -> Unit {
    override fun invoke(token: String) {
        PassportLogUtil.i("third token of ${type.name} got", tag = "passport/web/userCenter")
        action.onGetThirdTokenSuccess(token)
    }
}

/**
 * The failure side of a token request. The message is logged with the platform type and given to
 * the page as the failure reason. Its constructor takes type before action, the reverse of
 * ThirdTokenSuccessCallback, so callers must not swap them.
 */
class ThirdTokenCancelCallback(
    private val type: TorvoVexWebviewThirdPartyType,
    private val action: UserCenterWebViewAction.NeedGetThirdToken
) : (String) -> Unit {
    override fun invoke(msg: String) {
        PassportLogUtil.i("third token of ${type.name} not got: $msg", tag = "passport/web/userCenter")
        action.onGetThirdTokenFailure(msg)
    }
}

class TwitterSignInCallback(private val action: UserCenterWebViewAction.NeedGetThirdToken) : (TwitterSignInV2Action) -> Unit {
    override fun invoke(result: TwitterSignInV2Action) {
        // Set to Other before the result is looked at, so the manager's Twitter state is left at
        // Other whether the sign-in succeeded or failed.
        UserCenterV2Manager.twitterAuthState = AuthState.Other
        // A success passes the access token to the page. A failure passes the error code as the
        // failure message.
        when (result) {
            is TwitterSignInV2Action.Success -> action.onGetThirdTokenSuccess(result.accessToken)
            is TwitterSignInV2Action.Failure -> action.onGetThirdTokenFailure(result.errorCode)
        }
    }
}
