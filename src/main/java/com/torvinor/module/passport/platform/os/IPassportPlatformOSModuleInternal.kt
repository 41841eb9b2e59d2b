/*
 * Extends the public platform module contract with internal account operations. These cover
 * enablement and initialization checks, region selection, sign-in by auth ticket, password or
 * third-party token, account reactivation, and age-gate ticket loading and updating. They also
 * cover current-account and token access, sign-in history and its migration, sign-out and
 * deletion, and access to the web helper. Long-running operations report through lambdas typed
 * with SDK action classes. Queries return nullable values or Booleans directly.
 */
package com.torvinor.module.passport.platform.os

import com.landaren.combo.interf.IPassportPlatformOSModule
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistory
import com.landaren.platform.account.oversea.sdk.manager.DomainRegion
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ConfirmVNRealnameWebV4Action
import com.landaren.platform.account.oversea.sdk.manager.callback.LoadTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ReactivateAccountAction
import com.landaren.platform.account.oversea.sdk.manager.callback.SignOutCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UpdateTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction

/**
 * Inherits IPassportPlatformOSModule, so any implementation must also satisfy that public
 * interface.
 */
interface IPassportPlatformOSModuleInternal : IPassportPlatformOSModule {
    /**
     * This is a separate query from hasInitialized, so a module can report one without the other.
     */
    fun isEnabled(): Boolean

    /*** - Initialize module */

    fun passportAppId(): String?

    fun setCurrentRegion(region: String?)
    /**
     * The setter accepts a nullable String but the getter returns a non-null DomainRegion, so
     * reads yield a region value even after passing null.
     */
    fun getCurrentRegion(): DomainRegion

    /**
     * Declared as a nullable property rather than a function, so implementations must expose it as
     * a val.
     */
    val ageGateType: String?
    fun hoyolabAuthorizeKey(): String?

    fun isServerRegionEnable(): Boolean

    fun hasInitialized(): Boolean

    /*** - SignIn API */

    fun appLoginByAuthTicket(
        authTicket: String,
        loginType: LoginType,
        callback: (AppLoginByAuthTicketAction) -> Unit,
    )

    /**
     * Each login method takes a LoginType and delivers its outcome through its own action type.
     */
    fun appLoginByPassword(
        username: String,
        password: String,
        loginType: LoginType,
        callback: (AppLoginByPasswordAction) -> Unit,
    )

    fun appLoginByThirdParty(
        thirdPartyToken: String,
        loginType: LoginType,
        callback: (AppLoginByThirdPartyAction) -> Unit,
    )

    /**
     * The third-party token and sign-in time default to null and can be omitted. Because the
     * callback comes last, it can still be passed as a trailing lambda.
     */
    fun reactivateAccount(
        reactivateActionTicket: String,
        loginType: LoginType,
        thirdPartyToken: String? = null,
        thirdPartySignInTime: Long? = null,
        callback: (ReactivateAccountAction) -> Unit,
    )

    /*** - Ticket API */
    fun loadTicket(ageGatePayload: String, callback: (LoadTicketAction) -> Unit)

    /**
     * birthday and parentEmail are nullable, so the ticket can be updated with either or both
     * absent.
     */
    fun updateTicket(
        ticketId: String,
        birthday: String?,
        parentEmail: String?,
        callback: (UpdateTicketAction) -> Unit,
    )

    /*** - Current login user */
    fun getCurrentAccount(): Account?

    fun getCurrentAccountInMemory(): Account?

    fun getCrossTokenUrlBySToken(
        destUrl: String,
        onSuccess: (url: String) -> Unit,
        onFailure: (retcode: Int, msg: String) -> Unit,
    )

    /*** - Token API */
    fun updateGameTokenAndDeleteSToken(gameToken: String)

    /*** - AccountList */
    fun getSignInHistory(excludeThirdParty: Boolean): SignInHistory?
    fun accountListSignInVerify(aid: String, callback: (VerifyTokenAction) -> Unit)
    /**
     * Unlike accountListSignInVerify, this takes no aid and shares the VerifyTokenAction result
     * type with it.
     */
    fun autoSignInVerify(callback: (action: VerifyTokenAction) -> Unit)

    /**
     * Takes a whole SignInHistory, the same type getSignInHistory returns.
     */
    fun migrateMDKAccountsToSignHistory(signInHistory: SignInHistory)

    /**
     * The caller supplies the last sign-in time in milliseconds along with the account.
     */
    fun migrateMDKAccountToCurrentAccount(account: Account, lastSignedInTimeMillis: Long)

    /**
     * This getter and setStatus form a persisted Boolean flag pair; the migration methods do not
     * take the flag as a parameter.
     */
    fun getAccountListMigrationStatus(): Boolean
    fun setAccountListMigrationStatus(status: Boolean)

    /**
     * By default this signs out with LOCAL_AND_REMOTE and without a completion callback.
     */
    fun signOut(
        strategy: SignOutStrategy = SignOutStrategy.LOCAL_AND_REMOTE,
        callback: SignOutCallback? = null,
    )

    /**
     * The Boolean result reports the outcome to the caller rather than throwing.
     */
    fun deleteAccountByAid(aid: String): Boolean

    fun deleteAllAccounts(): Boolean

    fun clearLastLoginAccountName()

    /**
     * Returns the IPassportOSWebHelper that shows the web flows declared alongside this interface.
     */
    fun getWebHelper(): IPassportOSWebHelper

    /**
     * Uses the V4 real-name action types, paired by name with showVNRealnameWebV4 on the web
     * helper.
     */
    fun confirmVNRealnameWebV4(
        callback: (action: ConfirmVNRealnameWebV4Action) -> Unit,
    )
}
