/*
 * Passes each call of the passport account layer, for callers without UI, on to the account,
 * login, token, age-gate and region managers. init stores the application context in TorvoVexInfo,
 * then starts the login lifecycle id, the account store, reporting and the age gate, in that
 * order, so later calls find that state set. Sign-out and the Vietnamese real-name check have
 * logic of their own. Both read the current account, build cookie headers from its sToken, mid and
 * aid, and send one request whose success or failure reaches the caller's callback. The other
 * calls return what their manager gives.
 */
package com.landaren.platform.account.oversea.sdk

import android.content.Context
import com.landaren.platform.account.oversea.sdk.data.remote.api.getPassportApiService
import com.landaren.platform.account.oversea.sdk.data.remote.api.getTokenApiService
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountSystemException
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistory
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.platform.account.oversea.sdk.manager.AgeGateManager
import com.landaren.platform.account.oversea.sdk.manager.DomainRegion
import com.landaren.platform.account.oversea.sdk.manager.LoginManager
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.ServerRegionManager
import com.landaren.platform.account.oversea.sdk.manager.TokenManager
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ConfirmVNRealnameWebV4Action
import com.landaren.platform.account.oversea.sdk.manager.callback.ExchangeTokenCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IGetCrossTokenUrlCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.LoadTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ReactivateAccountAction
import com.landaren.platform.account.oversea.sdk.manager.callback.SignOutCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UpdateTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction
import com.landaren.platform.account.oversea.sdk.manager.handleResponse
import com.landaren.platform.utilities.LifecycleIdHelper

/**
 * The passport account layer without UI: sign-in, the stored account and its tokens, the sign-in
 * history, sign-out, and the age gate and region state. init must run first.
 */
object TorvoVexNonUI {

    /**
     * Tag of the warning logged when a sign-out ends with an exception.
     */
    private const val TAG = "TorvoVexNonUI"

    /**
     * Takes the app's facts (TorvoVexInfo must be filled) and opens the account store.
     */
    fun init(context: Context) {
        // Only the application context is kept, so a short-lived context passed in, such as an
        // Activity, is not stored in the singleton state.
        val appContext = context.applicationContext
        TorvoVexInfo.applicationContext = appContext
        // Reads TorvoVexInfo.deviceID at this moment, so the device id must be set before init or
        // its empty default is passed.
        LifecycleIdHelper.initLoginLifecycleId(LifecycleIdHelper.AREA.OS, TorvoVexInfo.deviceID)
        // AccountManager gets the same application context that TorvoVexInfo now holds.
        AccountManager.init(appContext)
        // The tracking parameter provider is read once here, so setting it on TorvoVexInfo after
        // init does not reach ReportUtils through this call.
        ReportUtils.init(appContext, TorvoVexInfo.extraTrackingParamProvider)
        AgeGateManager.initLrsagForHYL()
    }

    /**
     * Read through on every access, so a later change to TorvoVexInfo.deviceFP shows here at once.
     */
    val deviceFP: String
        get() = TorvoVexInfo.deviceFP

    fun getDeviceId(): String = TorvoVexInfo.deviceID

    /**
     * Only TorvoVexInfo.languageCode changes; nothing is reloaded or sent from here.
     */
    fun updateLanguage(lang: String) {
        TorvoVexInfo.languageCode = lang
    }

    // region sign-in

    fun appLoginByPassword(
        username: String,
        password: String,
        loginType: LoginType,
        callback: (AppLoginByPasswordAction) -> Unit,
    ) = LoginManager.appLoginByPassword(username, password, loginType, callback = callback)

    fun appLoginByAuthTicket(
        authTicket: String,
        loginType: LoginType,
        callback: (AppLoginByAuthTicketAction) -> Unit,
    ) = LoginManager.appLoginByAuthTicket(authTicket, loginType, callback = callback)

    fun appLoginByThirdParty(
        thirdPartyToken: String,
        loginType: LoginType,
        callback: (AppLoginByThirdPartyAction) -> Unit,
    ) = LoginManager.appLoginByThirdParty(thirdPartyToken, loginType, callback = callback)

    /**
     * All five values go to LoginManager unchanged; the two third-party values may be null, and
     * the callback is passed by name.
     */
    fun reactivateAccount(
        reactivateActionTicket: String,
        loginType: LoginType,
        thirdPartyToken: String?,
        thirdPartySignInTime: Long?,
        callback: (ReactivateAccountAction) -> Unit,
    ) = LoginManager.reactivateAccount(
        reactivateActionTicket, loginType, thirdPartyToken, thirdPartySignInTime, callback = callback
    )

    /**
     * Hands the whole check to TokenManager; the result comes only through the VerifyTokenAction
     * callback.
     */
    fun autoSignInVerify(callback: (VerifyTokenAction) -> Unit) = TokenManager.autoSignInVerify(callback)

    /**
     * Same kind of check, for the account with this aid, picked from a list.
     */
    fun accountListSignInVerify(aid: String, callback: (VerifyTokenAction) -> Unit) =
        TokenManager.accountListSignInVerify(aid, callback)

    // endregion

    // region accounts and tokens

    fun getCurrentAccount(): Account? = AccountManager.getCurrentAccount()

    /**
     * Asks only for the account held in memory, the one that the MEMORY_ONLY sign-out clears.
     */
    fun getCurrentAccountInMemory(): Account? = AccountManager.getCurrentAccountInMemory()

    /**
     * Which entries count as third party is decided by isThirdPartyAccount, from the entry's login
     * type.
     */
    fun getSignInHistory(excludeThirdParty: Boolean): SignInHistory =
        AccountManager.getSignInHistory(excludeThirdParty)

    fun migrateMDKAccountsToSignInHistory(signInHistory: SignInHistory) =
        AccountManager.migrateMDKAccountsToSignInHistory(signInHistory)

    fun migrateMDKAccountToCurrentAccount(account: Account, lastSignedInTimeMillis: Long) =
        AccountManager.migrateMDKAccountToCurrentAccount(account, lastSignedInTimeMillis)

    fun clearLastLoginAccountName() = AccountManager.clearLastSignedInUserName()

    /**
     * Removes the account from the history; when it is the current account, that is signed out
     * on this device as well.
     */
    fun deleteAccountByAid(aid: String): Boolean {
        // With no current account the safe call gives null, which never equals the non-null aid,
        // so only the history entry is removed.
        if (AccountManager.getCurrentAccount()?.aid == aid) {
            AccountManager.clearCurrentAccount()
        }
        // The Boolean is AccountManager's answer for the history removal alone; clearing the
        // current account reports nothing.
        return AccountManager.removeSignInHistoryByAid(aid)
    }

    /**
     * The current account is cleared before the history, and the return value again comes only
     * from clearing the history.
     */
    fun deleteAllAccounts(): Boolean {
        AccountManager.clearCurrentAccount()
        return AccountManager.clearSignInHistory()
    }

    fun updateGameTokenAndDeleteSToken(gameToken: String) =
        AccountManager.updateGameTokenAndDeleteSToken(gameToken)

    /**
     * Exchanges the sToken of the current account for the token types asked (2 lToken,
     * 4 cookie token); the account keeps them.
     */
    fun exchangeTokens(tokenTypes: List<Int>, callback: ExchangeTokenCallback?) =
        TokenManager.getBySToken(tokenTypes, callback)

    fun getCrossTokenUrlBySToken(destUrl: String, callback: IGetCrossTokenUrlCallback) =
        TokenManager.getCrossTokenUrlBySToken(destUrl, callback)

    /**
     * Signs out as the strategy says. With LOCAL_AND_REMOTE the passport server is told to end
     * the sign-in of the sToken; the device is signed out whatever it answers.
     */
    fun signOut(strategy: SignOutStrategy, callback: SignOutCallback?) {
        // The start event is reported for every strategy, before anything is cleared.
        ReportUtils.reportSignOutStartSuccess()
        when (strategy) {
            // No request is sent; the callback succeeds as soon as the in-memory account is
            // cleared.
            SignOutStrategy.MEMORY_ONLY -> {
                AccountManager.clearCurrentAccountInMemory()
                finishSignOut(null, callback)
            }
            // Like MEMORY_ONLY but through clearCurrentAccount; still no request.
            SignOutStrategy.MEMORY_AND_LOCAL -> {
                AccountManager.clearCurrentAccount()
                finishSignOut(null, callback)
            }
            SignOutStrategy.LOCAL_AND_REMOTE -> {
                // Account and sToken are read before clearCurrentAccount runs, so the logout
                // request can still carry them.
                val account = AccountManager.getCurrentAccount()
                val sToken = account?.sToken
                AccountManager.clearCurrentAccount()
                // Without an account or an sToken there is no server sign-in to end, so sign-out
                // finishes as a success.
                if (account == null || sToken == null) {
                    finishSignOut(null, callback)
                    return
                }
                // When no service comes back the call ends here; the lambda given to
                // getTokenApiService is the path that can still finish the sign-out with an
                // exception.
                val service = getTokenApiService { finishSignOut(it, callback) } ?: return
                // The current region is switched to the signed-out account's region before the
                // headers are built, and nothing here switches it back afterwards.
                ServerRegionManager.setCurrentRegion(account.region)
                // The sToken cookie, with mid and aid, is given as an override of the common
                // headers.
                val headers = RequestUtils.createHeaders(
                    headerOverrides = RequestUtils.createCookieHeader(sToken, account.mid, account.aid)
                )
                // Local state is already cleared at this point, so a server failure only changes
                // which report and callback run.
                handleResponse(service.logout(headers).dispatchDefault()) {
                    onSuccess { finishSignOut(null, callback) }
                    onFailure { finishSignOut(it, callback) }
                }
            }
        }
    }

    /**
     * Every branch of signOut ends here. A null exception gives the success report and onSuccess;
     * any other gives a warning log, the failure report and onFailure. With a null callback only
     * the report and log happen.
     */
    private fun finishSignOut(exception: AccountException?, callback: SignOutCallback?) {
        if (exception == null) {
            ReportUtils.reportSignOutFinishSuccess()
            callback?.onSuccess()
        } else {
            LogUtils.w("signOut remote failed: $exception", tag = TAG)
            ReportUtils.reportSignOutFinishFailure()
            callback?.onFailure(exception)
        }
    }

    // endregion

    // region age gate, real name and region

    fun loadTicket(ageGatePayload: String, callback: (LoadTicketAction) -> Unit) =
        AgeGateManager.loadTicket(ageGatePayload, callback)

    /**
     * birthday and parentEmail may be null and pass to AgeGateManager as they are.
     */
    fun updateTicket(ticketId: String, birthday: String?, parentEmail: String?, callback: (UpdateTicketAction) -> Unit) =
        AgeGateManager.updateTicket(ticketId, birthday, parentEmail, callback)

    fun getAgeGateType(): String? = AgeGateManager.getAgeGateType()

    fun setAgeGateCountryCookie(url: String) = AgeGateManager.setAgeGateCountryCookie(url)

    /**
     * Asks the server whether the current account passed the Vietnamese real-name page.
     */
    fun confirmVNWebviewRealname(callback: (ConfirmVNRealnameWebV4Action) -> Unit) {
        // Same guard as the remote sign-out: with no account or no sToken the callback gets code
        // -20008 at once and no request is sent.
        val account = AccountManager.getCurrentAccount()
        val sToken = account?.sToken
        if (account == null || sToken == null) {
            callback(
                ConfirmVNRealnameWebV4Action.Failure(
                    AccountSystemException(code = -20008, internalMsg = "Account is not valid, check if user signed in")
                )
            )
            return
        }
        // As in signOut, a missing service ends the call and leaves the failure to the lambda.
        val service = getPassportApiService { callback(ConfirmVNRealnameWebV4Action.Failure(it)) } ?: return
        // Unlike signOut, the region is not switched to the account's first; the request uses
        // whatever region is current.
        val headers = RequestUtils.createHeaders(
            headerOverrides = RequestUtils.createCookieHeader(sToken, account.mid, account.aid)
        )
        handleResponse(service.confirmVNWebviewRealname(headers).dispatchDefault()) {
            // Only the passed flag of the response reaches the caller; every failure path becomes
            // a Failure action.
            onSuccess { callback(ConfirmVNRealnameWebV4Action.Result(it.passed)) }
            onFailure { callback(ConfirmVNRealnameWebV4Action.Failure(it)) }
        }
    }

    fun isServerRegionEnable(): Boolean = ServerRegionManager.isEnable()

    fun getCurrentRegion(): DomainRegion = ServerRegionManager.getCurrentRegion()

    /**
     * A null region is passed on unchanged.
     */
    fun setCurrentRegion(region: String?) = ServerRegionManager.setCurrentRegion(region)

    fun setBoxAndRegionCookie(url: String) = ServerRegionManager.setBoxAndRegionCookie(url)

    // endregion
}
