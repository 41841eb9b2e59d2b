/*
 * Runs the follow-up steps of a third-party sign-in that are keyed by an action ticket. The three
 * steps are checking whether the third-party email is already bound, registering a new account,
 * and binding to the signed-in account. Each public method gets an API service and builds one
 * parameter map. Headers, sign and body all come from that map. The request is dispatched,
 * failures go straight to the callback as Failure, and successes go to an internal handler that
 * checks the entity. The register and bind handlers save the resulting account through
 * AccountManager before reporting Success. Binding reads AccountManager.currentAccount and changes
 * ServerRegionManager's current region.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.api.getPassportApiService
import com.landaren.platform.account.oversea.sdk.data.remote.api.getVerifierApiService
import com.landaren.platform.account.oversea.sdk.data.remote.entity.BindThirdPartyBySTokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetActionTicketInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.RegisterByThirdPartyEntity
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.internal.report.OtherLoginInEvent
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.RSAUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.BindThirdPartyBySTokenAction
import com.landaren.platform.account.oversea.sdk.manager.callback.GetActionTicketInfoAction
import com.landaren.platform.account.oversea.sdk.manager.callback.RegisterByThirdPartyAction

// 专查第三方账号优化逻辑的 Manager
object ThirdPartyOptimizationManager { // ktlint-disable no-empty-first-line-in-class-body

    // 查询actionTicket信息
    fun getActionTicketInfo(actionTicket: String, callback: (GetActionTicketInfoAction) -> Unit) {
        // The request block runs only when a verifier service is returned; when none is, the
        // lambda is how the caller hears about it.
        getVerifierApiService { callback(GetActionTicketInfoAction.Failure(it)) }?.run {
            // Sign and body are both derived from this one map, so adding or renaming a key
            // changes what is signed and what is sent together.
            val params = hashMapOf(
                "action_type" to "bind_thirdparty",
                "action_ticket" to actionTicket
            )

            getActionTicketInfo(
                headers = RequestUtils.createHeaders(),
                sign = RequestUtils.createSign(params),
                body = RequestUtils.createBody(params)
            ).dispatchDefault().handleResponse {
                // A successful response can still end in Failure if the entity lacks the bind
                // fields.
                onSuccess { handleGetActionTicketInfoEntity(it, callback) }
                onFailure { callback(GetActionTicketInfoAction.Failure(it)) }
            }
        }
    }

    internal fun handleGetActionTicketInfoEntity(
        entity: GetActionTicketInfoEntity,
        callback: (GetActionTicketInfoAction) -> Unit
    ) {
        val thirdPartyBounded = entity.bindThirdPartyExt?.thirdPartyEmailBounded
        val thirdPartyEmail = entity.bindThirdPartyExt?.thirdPartyEmail
        if (thirdPartyBounded == null) {
            return callback(
                GetActionTicketInfoAction.Failure(
                    AccountNetUnExpectedException(
                        message = "thirdPartyBounded is null in getActionTicketInfoOnThirdPartyOptimization"
                    )
                )
            )
        }

        // This runs after the flag check, so when both values are missing only the flag message is
        // reported. Passing it smart-casts thirdPartyEmail to a non-null String below.
        if (thirdPartyEmail.isNullOrEmpty()) {
            return callback(
                GetActionTicketInfoAction.Failure(
                    AccountNetUnExpectedException(
                        message = "thirdPartyEmail is null or empty in getActionTicketInfoOnThirdPartyOptimization"
                    )
                )
            )
        }

        // 拿到绑定状态和邮箱，进行相对应的操作
        if (thirdPartyBounded) {
            callback(GetActionTicketInfoAction.NeedLinkExisting(thirdPartyEmail))
        } else {
            callback(GetActionTicketInfoAction.NeedCreateNew(thirdPartyEmail))
        }
    }

    // 注册第三方账号
    fun registerByThirdParty(
        loginType: LoginType,
        actionTicket: String,
        thirdPartyToken: String,
        thirdPartySignInTime: Long,
        password: String?,
        callback: (RegisterByThirdPartyAction) -> Unit
    ) {
        getPassportApiService { callback(RegisterByThirdPartyAction.Failure(it)) }?.run {
            // The password is encrypted only when given; a null password goes into the map as
            // null.
            val encryptedPassword = password?.let { RSAUtils.encryptByPublicKey(it) }

            // thirdPartyToken and thirdPartySignInTime are not sent; they are only handed to the
            // success handler to build the local account.
            val params = hashMapOf(
                "action_ticket" to actionTicket,
                "password" to encryptedPassword,
                "token_type" to 1 // thirdPartyToken，目前SDK都传1
            )

            registerByThirdParty(
                headers = RequestUtils.createHeaders(),
                sign = RequestUtils.createSign(params),
                body = RequestUtils.createBody(params)
            ).dispatchDefault().handleResponse {
                onSuccess {
                    handleRegisterByThirdPartyEntity(
                        it,
                        loginType,
                        thirdPartyToken,
                        thirdPartySignInTime,
                        callback
                    )
                }
                onFailure { callback(RegisterByThirdPartyAction.Failure(it)) }
            }
        }
    }

    /**
     * Builds the account from the response. If that yields null, it reports an end-of-login
     * failure for this loginType's event and returns Failure. Otherwise it saves the account and
     * returns Success.
     */
    internal fun handleRegisterByThirdPartyEntity(
        entity: RegisterByThirdPartyEntity,
        loginType: LoginType,
        thirdPartyToken: String,
        thirdPartySignInTime: Long,
        callback: (RegisterByThirdPartyAction) -> Unit
    ) {
        val account = entity.toAccount(loginType, thirdPartyToken, thirdPartySignInTime)
        if (account == null) {
            ReportUtils.reportOtherLoginEndFailure(
                OtherLoginInEvent.fromLoginType(loginType),
                -10000
            )
            return callback(
                RegisterByThirdPartyAction.Failure(
                    AccountNetUnExpectedException(
                        message = "account is null in ${this::class.java.simpleName}"
                    )
                )
            )
        }

        // Saving happens before the callback, so code that reads AccountManager.currentAccount
        // inside the callback sees the new account.
        AccountManager.updateCurrentAccountAndSignInHistory(account)

        callback(RegisterByThirdPartyAction.Success(account))
    }

    // 绑定第三方账号，该接口依赖本地缓存的stoken进行检验，需要在登录完毕以后掉用
    fun bindThirdPartyBySToken(
        loginType: LoginType,
        actionTicket: String,
        thirdPartyToken: String,
        thirdPartySignInTime: Long,
        callback: (BindThirdPartyBySTokenAction) -> Unit
    ) {
        // As in the other two requests, a null service means the missing-service error has already
        // gone to callback as Failure.
        getPassportApiService { callback(BindThirdPartyBySTokenAction.Failure(it)) }?.run {
            // The account is read at call time, so calling this before sign-in completes fails
            // without sending anything.
            val currentAccount = AccountManager.currentAccount
            val stoken = currentAccount?.sToken
            // 检查当前账号是否有效，以及其中的stoken信息是否有效
            if (currentAccount?.isValid() != true || stoken == null) {
                // On this path no request is sent and the server region is left unchanged.
                callback(
                    BindThirdPartyBySTokenAction.Failure(
                        AccountNetUnExpectedException(
                            message = "currentAccount is null or invalid in bindThirdPartyBySToken"
                        )
                    )
                )
                LogUtils.w("stoken is not valid, getBySToken failure")
                return
            }
            // A V2 stoken is paired with mid, any other with stuid set to aid. Example: tokenStr
            // "T", mid "M" gives "stoken=T;mid=M".
            val cookieMap = if (stoken.isV2()) {
                mapOf("Cookie" to "stoken=${stoken.tokenStr};mid=${currentAccount.mid}")
            } else {
                mapOf("Cookie" to "stoken=${stoken.tokenStr};stuid=${currentAccount.aid}")
            }

            val headers = RequestUtils.createHeaders(
                cookies = cookieMap
            )

            val params = hashMapOf(
                "action_ticket" to actionTicket
            )
            val sign = RequestUtils.createSign(params)
            val body = RequestUtils.createBody(params)

            // This runs before the request and is not undone, so the region stays switched whether
            // the bind succeeds or fails.
            ServerRegionManager.setCurrentRegion(currentAccount.region) // config，设置实例对应区服

            bindThirdPartyBySToken(
                headers = headers,
                sign = sign,
                body = body
            ).dispatchDefault().handleResponse {
                onSuccess {
                    handleBindThirdPartyBySTokenEntity(
                        it,
                        loginType,
                        thirdPartyToken,
                        thirdPartySignInTime,
                        callback
                    )
                }
                onFailure { callback(BindThirdPartyBySTokenAction.Failure(it)) }
            }
        }
    }

    /**
     * Same steps as the register handler. A successful bind replaces the current account with the
     * one built from this response and records it in sign-in history.
     */
    internal fun handleBindThirdPartyBySTokenEntity(
        entity: BindThirdPartyBySTokenEntity,
        loginType: LoginType,
        thirdPartyToken: String,
        thirdPartySignInTime: Long,
        callback: (BindThirdPartyBySTokenAction) -> Unit
    ) {
        val account = entity.toAccount(loginType, thirdPartyToken, thirdPartySignInTime)
        if (account == null) {
            ReportUtils.reportOtherLoginEndFailure(
                OtherLoginInEvent.fromLoginType(loginType),
                -10000
            )
            return callback(
                BindThirdPartyBySTokenAction.Failure(
                    AccountNetUnExpectedException(
                        message = "account is null in ${this::class.java.simpleName}"
                    )
                )
            )
        }

        AccountManager.updateCurrentAccountAndSignInHistory(account)

        callback(BindThirdPartyBySTokenAction.Success(account))
    }

}
