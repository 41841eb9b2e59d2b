/*
 * Sealed set of events from a user-center web view; only NeedGetThirdToken carries callbacks,
 * which the receiver invokes with a string on success or failure.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType

sealed interface UserCenterWebViewAction {
    data class NeedGetThirdToken(
        val thirdTokenType: TorvoVexWebviewThirdPartyType,
        val onGetThirdTokenSuccess: (String) -> Unit,
        val onGetThirdTokenFailure: (String) -> Unit
    ) : UserCenterWebViewAction

    data class Close(val code: Int) : UserCenterWebViewAction
    /**
     * Cases without a payload are singletons, so one instance serves every occurrence.
     */
    object TokenInvalid : UserCenterWebViewAction
    object AccountDeleted : UserCenterWebViewAction
    object PasswordChanged : UserCenterWebViewAction
    object AccountSwitched : UserCenterWebViewAction
    object ExchangeTokenFailure : UserCenterWebViewAction
}
