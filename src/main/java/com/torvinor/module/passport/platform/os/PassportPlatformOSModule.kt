/*
 * Exposes the overseas passport account features to the game as one stateless object implementing
 * IPassportPlatformOSModuleInternal. Most calls go straight to TorvoVexNonUI, while the init
 * checks, app id, authorize key and web helper come from PassportPlatformOSHandler, and the
 * migration flag comes from AccountListMigrationHandler. Setup runs in steps: init registers a
 * config-ready callback, onGameInitStart initialises the handler and installs the region
 * interceptor, and onGameInitSuccess notifies the handler. The cloud-game refresh turns an SDK
 * token exchange into a plain string result.
 */
package com.torvinor.module.passport.platform.os

import android.app.Application

import com.torvinor.module.passport.platform.os.migration.AccountListMigrationHandler
import com.torvinor.module.passport.platform.os.region.ServerRegionInterceptor
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistory
import com.landaren.platform.account.oversea.sdk.manager.DomainRegion
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ConfirmVNRealnameWebV4Action
import com.landaren.platform.account.oversea.sdk.manager.callback.ExchangeTokenCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.LoadTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ReactivateAccountAction
import com.landaren.platform.account.oversea.sdk.manager.callback.SignOutCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UpdateTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction

/**
 * 海外 泛用户体系
 * passport platform OS
 */
object PassportPlatformOSModule : IPassportPlatformOSModuleInternal {

    /**
     * Initialises the handler first, then adds ServerRegionInterceptor to the default
     * ComboNetClient so later requests made through that client pass through it.
     */
    override fun onGameInitStart() {
        PassportPlatformOSHandler.initPassportPlatformOS()
        ComboNetClient.default().addInterceptor(ServerRegionInterceptor())
    }

    /**
     * torvinor 注册的回调
     */
    override fun onGameInitSuccess() {
        // Only forwards the success signal to the handler; nothing else happens here.
        PassportPlatformOSHandler.onInitSuccessForPassportPlatformOS()
    }

    /**
     * 泛用户体系是否已经初始化
     */
    override fun hasInitialized(): Boolean {
        // Uses the handler's isEnableInternal check, which differs from the isEnable check behind
        // isEnabled; setLanguage gates on this same internal check.
        return PassportPlatformOSHandler.isEnableInternal()
    }

    /**
     * 泛用户体系是否启用
     */
    override fun isEnabled(): Boolean {
        return PassportPlatformOSHandler.isEnable()
    }

    /**
     * The value and its nullability come only from the handler.
     */
    override fun passportAppId(): String? {
        return PassportPlatformOSHandler.passportAppId()
    }

    /**
     * 获取HoyoLab授权信息
     */
    override fun hoyolabAuthorizeKey(): String? {
        return PassportPlatformOSHandler.getHoyolabAuthorizeKey()
    }

    /**
     * The login, verify, reactivate and ticket methods below pass their arguments and callback
     * straight to TorvoVexNonUI, adding no checks or state of their own.
     */
    override fun appLoginByPassword(
        username: String,
        password: String,
        loginType: LoginType,
        callback: (AppLoginByPasswordAction) -> Unit
    ) {
        TorvoVexNonUI.appLoginByPassword(username, password, loginType, callback)
    }

    override fun appLoginByAuthTicket(
        authTicket: String,
        loginType: LoginType,
        callback: (AppLoginByAuthTicketAction) -> Unit
    ) {
        TorvoVexNonUI.appLoginByAuthTicket(authTicket, loginType, callback)
    }

    override fun appLoginByThirdParty(
        thirdPartyToken: String,
        loginType: LoginType,
        callback: (AppLoginByThirdPartyAction) -> Unit
    ) {
        TorvoVexNonUI.appLoginByThirdParty(thirdPartyToken, loginType, callback)
    }

    /**
     * Both verify calls pass straight through, and the account-list variant also passes the aid of
     * the chosen account unchanged.
     */
    override fun autoSignInVerify(callback: (VerifyTokenAction) -> Unit) {
        TorvoVexNonUI.autoSignInVerify(callback)
    }

    override fun accountListSignInVerify(aid: String, callback: (VerifyTokenAction) -> Unit) {
        TorvoVexNonUI.accountListSignInVerify(aid, callback)
    }

    override fun reactivateAccount(
        reactivateActionTicket: String,
        loginType: LoginType,
        thirdPartyToken: String?,
        thirdPartySignInTime: Long?,
        callback: (ReactivateAccountAction) -> Unit
    ) {
        TorvoVexNonUI.reactivateAccount(
            reactivateActionTicket,
            loginType,
            thirdPartyToken,
            thirdPartySignInTime,
            callback
        )
    }

    /**
     * The callback may be null and is passed to the SDK as is.
     */
    override fun signOut(strategy: SignOutStrategy, callback: SignOutCallback?) {
        TorvoVexNonUI.signOut(strategy, callback)
    }

    /**
     * The Boolean result comes from the SDK unchanged, and deleteAllAccounts works the same way.
     */
    override fun deleteAccountByAid(aid: String): Boolean {
        return TorvoVexNonUI.deleteAccountByAid(aid)
    }

    override fun deleteAllAccounts(): Boolean {
        return TorvoVexNonUI.deleteAllAccounts()
    }

    /**
     * Two SDK reads are exposed side by side: one plain and one explicitly named in-memory, and
     * either may return null.
     */
    override fun getCurrentAccount(): Account? {
        return TorvoVexNonUI.getCurrentAccount()
    }

    override fun getCurrentAccountInMemory(): Account? {
        return TorvoVexNonUI.getCurrentAccountInMemory()
    }

    override fun getSignInHistory(excludeThirdParty: Boolean): SignInHistory? {
        return TorvoVexNonUI.getSignInHistory(excludeThirdParty)
    }

    /**
     * Hands the supplied history to the SDK's migration call without inspecting it.
     */
    override fun migrateMDKAccountsToSignHistory(signInHistory: SignInHistory) {
        TorvoVexNonUI.migrateMDKAccountsToSignInHistory(signInHistory)
    }

    override fun migrateMDKAccountToCurrentAccount(
        account: Account,
        lastSignedInTimeMillis: Long
    ) {
        TorvoVexNonUI.migrateMDKAccountToCurrentAccount(account, lastSignedInTimeMillis)
    }

    /**
     * The migration flag is read and written through AccountListMigrationHandler rather than the
     * SDK, so this getter and the setter below share that handler's state.
     */
    override fun getAccountListMigrationStatus(): Boolean {
        return AccountListMigrationHandler.getAccountListMigrationStatus()
    }

    override fun setAccountListMigrationStatus(status: Boolean) {
        return AccountListMigrationHandler.setAccountListMigrationStatus(status)
    }

    override fun clearLastLoginAccountName() {
        return TorvoVexNonUI.clearLastLoginAccountName()
    }


    /**
     * The web helper instance is whatever the handler returns; none is created here.
     */
    override fun getWebHelper(): IPassportOSWebHelper {
        return PassportPlatformOSHandler.getWebHelper()
    }

    override fun updateGameTokenAndDeleteSToken(gameToken: String) {
        TorvoVexNonUI.updateGameTokenAndDeleteSToken(gameToken)
    }

    /**
     * Wraps the two lambdas in a CrossTokenUrlCallback, the object the SDK call takes, so the
     * caller gets the URL string on success or an Int and message on failure.
     */
    override fun getCrossTokenUrlBySToken(
        destUrl: String,
        onSuccess: (String) -> Unit,
        onFailure: (Int, String) -> Unit
    ) {
        TorvoVexNonUI.getCrossTokenUrlBySToken(
            destUrl,
            CrossTokenUrlCallback(onSuccess, onFailure)
        )
    }

    /**
     * 注册配置就绪回调
     */
    override fun init(context: Application) {
        // Only registers InitConfigReadyCallback with the production ConfigCenter config; any
        // further setup depends on that callback firing.
        ConfigCenter.prodConfig().registerConfigReadyCallback(InitConfigReadyCallback())
    }

    override fun setEnvironment(env: Int) {
    }

    override fun setLanguage(lang: String) {
        // Language changes are passed to the SDK only after the handler's internal enable check
        // passes; an earlier call is dropped, not queued.
        if (PassportPlatformOSHandler.isEnableInternal()) {
            TorvoVexNonUI.updateLanguage(lang)
        }
    }

    /**
     * The age-gate payload is passed unchanged, and updateTicket below likewise forwards nullable
     * birthday and parent email values as given.
     */
    override fun loadTicket(ageGatePayload: String, callback: (LoadTicketAction) -> Unit) {
        TorvoVexNonUI.loadTicket(ageGatePayload, callback)
    }

    override fun updateTicket(
        ticketId: String,
        birthday: String?,
        parentEmail: String?,
        callback: (UpdateTicketAction) -> Unit
    ) {
        TorvoVexNonUI.updateTicket(ticketId, birthday, parentEmail, callback)
    }

    /**
     * Each region getter and setter asks the SDK directly; setCurrentRegion accepts null and
     * forwards it.
     */
    override fun isServerRegionEnable(): Boolean {
        return TorvoVexNonUI.isServerRegionEnable()
    }

    override fun getCurrentRegion(): DomainRegion {
        return TorvoVexNonUI.getCurrentRegion()
    }

    override fun setCurrentRegion(region: String?) {
        TorvoVexNonUI.setCurrentRegion(region)
    }

    /**
     * Both cookie setters take the target URL and leave the cookie work to the SDK.
     */
    override fun setBoxAndRegionCookie(url: String) {
        TorvoVexNonUI.setBoxAndRegionCookie(url)
    }

    override fun setAgeGateCountryCookie(url: String) {
        TorvoVexNonUI.setAgeGateCountryCookie(url)
    }

    override fun onGameEnter(userId: String, region: String) {}

    override fun onGameExit() {}

    override fun onGameReconnection() {}

    /**
     * Read from the SDK on every access, with no caching.
     */
    override val ageGateType: String?
        get() = TorvoVexNonUI.getAgeGateType()

    /**
     * Maps to the SDK's confirmVNWebviewRealname call.
     */
    override fun confirmVNRealnameWebV4(callback: (ConfirmVNRealnameWebV4Action) -> Unit) {
        TorvoVexNonUI.confirmVNWebviewRealname(callback)
    }

    /**
     * Cloud Game逻辑
     */
    override fun refreshCookieTokenCloud(resultCallback: (String) -> Unit) {
        PassportLogUtil.i("getCookieToken, Cloud Game call refreshCookieTokenCloud",
            tag = "getCookieToken")
        // Requests an exchange for the single token type code 4 and listens through an anonymous
        // ExchangeTokenCallback.
        TorvoVexNonUI.exchangeTokens(tokenTypes = listOf(4),
            callback = object : ExchangeTokenCallback {
                override fun onSuccess(account: Account) {
                    // If the account has no cToken or its tokenStr is null, orEmpty yields an
                    // empty string, so the caller receives the same value as on failure.
                    val token = account.cToken?.tokenStr.orEmpty()
                    PassportLogUtil.i("getCookieToken, ExchangeToken success",
                        tag = "getCookieToken")
                    resultCallback.invoke(token)
                }

                override fun onFailure(exception: AccountException) {
                    PassportLogUtil.e("getCookieToken, ExchangeToken failure, exception: $exception",
                        tag = "getCookieToken")
                    // Failure is reported only as an empty string, and the exception appears only
                    // in the log, so callers cannot tell a failed exchange from a missing token.
                    resultCallback.invoke("")
                }
            })
    }

}
