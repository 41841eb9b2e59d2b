package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.Token

/** Result of signing out. */
interface SignOutCallback {
    fun onSuccess()
    fun onFailure(exception: AccountException)
}

/** Result of exchanging the sToken for other tokens; onSuccess gets the updated account. */
interface ExchangeTokenCallback {
    fun onSuccess(account: Account)
    fun onFailure(exception: AccountException)
}

/** Result of checking one cookie token or lToken. */
interface VerifyTokenCallback {
    fun onSuccess(token: Token)
    fun onFailure(token: Token, exception: AccountException)
}

/** Result of asking an action ticket with the sToken. */
interface GetActionTicketBySTokenCallback {
    fun onSuccess(ticket: String, userInfo: Map<String, Any?>)
    fun onFailure(exception: AccountException)
}

/** Result of reading the third-party bind ticket. */
interface IGetActionTicketInfoCallback {
    fun onSuccess(thirdPartyEmailBounded: Boolean, thirdPartyEmail: String)
    fun onFailure(exception: AccountException)
}

/** Result of building a cross-login URL. */
interface IGetCrossTokenUrlCallback {
    fun onSuccess(url: String)
    fun onFailure(exception: AccountException)
}

/** Result of binding a third party with the sToken. */
interface IThirdPartyBindBySTokenCallback {
    fun onSuccess(account: Account)
    fun onFailure(exception: AccountException)
}

/** Extra parameters put into each tracking event. */
interface IExtendedTrackingParamProvider {
    fun getParam(): Map<String?, Any?>?
}
