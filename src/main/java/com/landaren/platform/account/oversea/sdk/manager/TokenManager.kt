/*
 * Wraps the account token endpoints. Most public methods read the stored current account, or one
 * found in the sign-in history, and check that it holds an SToken or a game token. They then point
 * ServerRegionManager at that account's region and build headers, a sign and a body with
 * RequestUtils. Each method sends one request through dispatchDefault and reports the result only
 * through its callbacks. Successful exchanges write the returned account back into AccountManager,
 * and TokenInvalid answers remove it. verifySToken and getByGameToken can pause for a real-name or
 * age step, then call themselves again with the ticket that step returns.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.api.getPassportApiService
import com.landaren.platform.account.oversea.sdk.data.remote.api.getPassportTokenApiService
import com.landaren.platform.account.oversea.sdk.data.remote.api.getTokenApiService
import com.landaren.platform.account.oversea.sdk.data.remote.api.getVerifierApiService
import com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty.toAccount
import com.landaren.platform.account.oversea.sdk.data.remote.entity.token.toAccount
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountApiException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountSystemException
import com.landaren.platform.account.oversea.sdk.domain.model.Token
import com.landaren.platform.account.oversea.sdk.domain.model.toAccountNetException
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.subscribeNext
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ExchangeTokenCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.GetActionTicketBySTokenCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IGetActionTicketInfoCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IGetCrossTokenUrlCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IThirdPartyBindBySTokenCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenCallback
import com.landaren.platform.utilities.AESUtils
import java.util.concurrent.TimeUnit

/**
 * Token 的校验、换取以及基于 SToken 的票据相关操作
 */
object TokenManager {

    /**
     * Log tag passed explicitly by verifySToken, getByGameToken and createAuthTicketBySToken; the
     * other log calls here rely on LogUtils defaults.
     */
    private const val TAG = "TokenManager"

    /**
     * 使用当前账号的 SToken 换取指定类型的 Token，成功后更新当前账号
     */
    @JvmStatic
    fun getBySToken(
        dstTokenTypes: List<Int>,
        callback: ExchangeTokenCallback? = null
    ) {
        val currentAccount = AccountManager.getCurrentAccount()
        val sToken = currentAccount?.sToken

        // The account must exist, pass isValid and carry an SToken, or the callback gets code
        // -20008 and no request is sent. Reading sToken into a local first lets this single check
        // smart-cast it to non-null for the rest of the method.
        if (currentAccount == null || !currentAccount.isValid() || sToken == null) {
            callback?.onFailure(
                AccountSystemException(
                    code = -20008,
                    internalMsg = "Account is not valid, check if user signed in"
                )
            )
            LogUtils.w("stoken is not valid, getBySToken failure")
            return
        }

        // When no service can be created, the lambda passes that error to the callback and the
        // elvis return ends the method, so the callback fires once in that case.
        val apiService = getTokenApiService {
            callback?.onFailure(it)
        } ?: return
        // The region is taken from the account being used, not from whatever region was last set
        // globally.
        ServerRegionManager.setCurrentRegion(currentAccount.region)
        // The cookie carries the SToken plus mid and aid and is passed as header overrides, so the
        // server identifies the user from the cookie rather than from the body.
        val cookieHeader = RequestUtils.createCookieHeader(sToken, currentAccount.mid, currentAccount.aid)
        // The list of wanted token types is the only body parameter; the sign and body below are
        // both computed from this same map, so any new parameter must be added here before both
        // calls.
        val requestParam = hashMapOf("dst_token_types" to dstTokenTypes)
        val sign = RequestUtils.createSign(requestParam)
        val body = RequestUtils.createBody(requestParam)
        apiService.getBySToken(RequestUtils.createHeaders(headerOverrides = cookieHeader), sign, body)
            .dispatchDefault()
            .subscribeNext(
                onNext = { response ->
                    if (!response.isSuccess()) {
                        // A response that is not successful becomes an AccountApiException
                        // carrying the server retCode and message, and the current account is left
                        // unchanged.
                        callback?.onFailure(
                            AccountApiException(
                                response.retCode,
                                "getBySToken",
                                response.message
                            )
                        )
                        // Returns only from the onNext lambda; the stored account is not touched
                        // on this path.
                        return@subscribeNext
                    }
                    val account = response.data?.toAccount(
                        currentAccount.loginType,
                        sToken,
                        currentAccount.thirdPartyToken,
                        currentAccount.thirdPartySignInTime
                    )
                    if (account == null) {
                        // The response carries new tokens, so toAccount is given the old account's
                        // login type, SToken and third-party token and time to keep them. If data
                        // is missing or conversion yields null, the callback gets code -20003 and
                        // nothing is stored.
                        callback?.onFailure(
                            AccountSystemException(
                                code = -20003,
                                internalMsg = "Data is null in getBySToken"
                            )
                        )
                        // Only when an account was built does the code go on to update the region
                        // and current account and call onSuccess.
                        return@subscribeNext
                    }
                    ServerRegionManager.updateRegionInAccount(account)
                    AccountManager.updateCurrentAccount(account)
                    callback?.onSuccess(account)
                },
                onError = {
                    callback?.onFailure(it.toAccountNetException())
                }
            )
    }

    /**
     * Checks the given account's SToken with the server and maps each ResponseAction to a
     * VerifyTokenAction for the callback. The two optional parameters are null on a first call.
     * They are filled when the method calls itself again after a real-name or age step. The
     * account is passed in rather than read from AccountManager, so an account taken from sign-in
     * history can be checked too.
     */
    @JvmStatic
    fun verifySToken(
        currentAccount: Account,
        realNameParam: String? = null,
        ageTicketParam: String? = null,
        callback: (VerifyTokenAction) -> Unit
    ) {
        // The service is fetched before the SToken check, so a missing service is reported even
        // for an account without an SToken.
        val apiService = getTokenApiService {
            callback.invoke(VerifyTokenAction.Failure(it))
        } ?: return

        val sToken = currentAccount.sToken
        // The same code, -20008, is used as in getBySToken when there is no SToken to send.
        if (sToken == null) {
            callback.invoke(
                VerifyTokenAction.Failure(
                    AccountSystemException(
                        code = -20008,
                        internalMsg = "Account is not valid, check if user signed in"
                    )
                )
            )
            return
        }
        // mid and aid may be null; they are passed through as they are to the cookie builder.
        val mid = currentAccount.mid
        val aid = currentAccount.aid
        ServerRegionManager.setCurrentRegion(currentAccount.region)
        val originCookieMap = RequestUtils.createCookieHeader(sToken, mid, aid)
        // Extends the generated Cookie value with stuid set to the aid. For aid "123" the header
        // becomes the original cookie followed by ";stuid=123". A null aid gives an empty "stuid="
        // through orEmpty.
        val headerMap = mapOf("Cookie" to "${originCookieMap["Cookie"]};stuid=${aid.orEmpty()}")
        apiService.verifySToken(
            RequestUtils.createHeaders(
                realNameParam = realNameParam,
                ageTicketParam = ageTicketParam,
                headerOverrides = headerMap
            )
        )
            .dispatchDefault()
            .handleResponse { responseAction ->
                when (responseAction) {
                    is ResponseAction.GetEntitySuccess -> {
                        // Login type and third-party data are copied from the checked account so
                        // that the account rebuilt from the response keeps them. The full
                        // currentAccount is also passed to toAccount.
                        val loginType = currentAccount.loginType
                        val thirdPartyToken = currentAccount.thirdPartyToken
                        val thirdPartSignInTime = currentAccount.thirdPartySignInTime
                        val account = responseAction.entity.toAccount(
                            currentAccount,
                            loginType,
                            thirdPartyToken,
                            thirdPartSignInTime
                        )
                        // A null conversion is reported as an unexpected network-layer exception
                        // here, not as the -20003 system code that getBySToken uses.
                        if (account == null) {
                            callback.invoke(
                                VerifyTokenAction.Failure(
                                    AccountNetUnExpectedException(
                                        internalMsg = "account is null in ${TokenManager::class.java.simpleName}"
                                    )
                                )
                            )
                            return@handleResponse
                        }
                        // Unlike getBySToken, success updates the sign-in history as well as the
                        // current account.
                        AccountManager.updateCurrentAccountAndSignInHistory(account)
                        callback.invoke(VerifyTokenAction.Success(account))
                    }

                    is ResponseAction.Failure -> {
                        // The server's display message is logged at info level and the exception
                        // is passed to the caller unchanged.
                        LogUtils.i(
                            message = "appLoginByPassword, onFailureResponse, retCode: ${responseAction.exception.displayMsg}",
                            tag = TAG,
                            path = "torvoVexNonUI/tokenVerify/SToken"
                        )
                        // Server-side failures keep their original exception, so callers can read
                        // its code and message.
                        callback.invoke(VerifyTokenAction.Failure(responseAction.exception))
                    }

                    is ResponseAction.TokenInvalid -> {
                        // An invalid token removes this account from sign-in history and clears
                        // the stored current account before the caller is told.
                        AccountManager.removeSignInHistoryByAccount(currentAccount)
                        AccountManager.clearCurrentAccount()
                        callback.invoke(VerifyTokenAction.TokenInvalid())
                    }

                    is ResponseAction.NeedAgeVerifyBan -> {
                        // AgeGateManager is told the account is blocked before the caller receives
                        // the message to display.
                        AgeGateManager.onAgeGateBlocked(currentAccount)
                        callback.invoke(VerifyTokenAction.NeedAgeVerifyBan(responseAction.displayableMsg))
                    }

                    is ResponseAction.AgeGateBlockedAppeal -> {
                        // Same blocking step as above, but the caller receives the age-gate
                        // payload so it can offer an appeal.
                        AgeGateManager.onAgeGateBlocked(currentAccount)
                        callback.invoke(
                            VerifyTokenAction.AgeBlockedNeedAppeal(
                                responseAction.ageGatePayload
                            )
                        )
                    }

                    is ResponseAction.NeedVietnamRealName -> {
                        // The real-name parameters from the server are captured. The retry closure
                        // calls verifySToken with them and the same callback, so the caller
                        // receives the second attempt's outcome through its original callback. No
                        // retry happens until the caller runs the closure.
                        val pendingRealNameParam = responseAction.realNameParams
                        callback.invoke(
                            VerifyTokenAction.NeedVietnamRealName(
                                realNameActionTicket = pendingRealNameParam,
                                callback = {
                                    // 实名完成后携带实名参数重新校验
                                    verifySToken(currentAccount, pendingRealNameParam, callback = callback)
                                }
                            )
                        )
                    }

                    is ResponseAction.NeedAgeVerify -> {
                         // The current account is cleared before age verification is requested.
                         // The retry runs only when the age step reports AgeVerifyAction.Success,
                         // and it passes that step's ageTicket. Any other age result ends the flow
                         // without another callback from here.
                         AccountManager.clearCurrentAccount()
                         callback.invoke(
                            VerifyTokenAction.NeedAgeVerify(
                                ageGatePayload = responseAction.ageGatePayload,
                                ageGateTime = responseAction.ageGateTime,
                                callback = { action ->
                                    // 年龄验证完成后携带年龄票据重新校验
                                    if (action is AgeVerifyAction.Success) verifySToken(currentAccount, ageTicketParam = action.ageTicket, callback = callback)
                                }
                            )
                        )
                    }

                    else -> {
                        // Any ResponseAction not matched above is logged as an error and ends as
                        // an unexpected-failure action.
                        LogUtils.e(
                            message = "responseAction is unexpected in verifySToken",
                            path = "torvoVexNonUI/tokenVerify/SToken"
                        )
                        callback.invoke(
                            VerifyTokenAction.Failure(
                                AccountNetUnExpectedException(
                                    internalMsg = "Unexpected response action in verifySToken"
                                )
                            )
                        )
                    }
                }
            }
    }

    /**
     * Exchanges a game token for tokens of the requested types. There is no cookie and no region
     * change here. The account id and game token travel in the signed body instead. The retry
     * branches resend the same token, aid and types with the added real-name or age parameter.
     */
    internal fun getByGameToken(
        currentAccount: Account,
        gameToken: String,
        aid: Long,
        dstTokenTypes: List<Int>,
        realNameParam: String? = null,
        ageTicketParam: String? = null,
        callback: (VerifyTokenAction) -> Unit
    ) {
        // As in verifySToken, a missing service reports failure through the lambda and returns.
        val apiService = getTokenApiService {
            callback.invoke(VerifyTokenAction.Failure(it))
        } ?: return

        // Here aid is a Long that sTokenOrGameTokenVerify has already parsed. The sign and body
        // are both computed from this map.
        val requestParam = hashMapOf(
            "account_id" to aid,
            "game_token" to gameToken,
            "dst_token_types" to dstTokenTypes
        )
        val sign = RequestUtils.createSign(requestParam)
        val body = RequestUtils.createBody(requestParam)

        // The real-name and age parameters go into the headers, not the signed body.
        apiService.getByGameToken(RequestUtils.createHeaders(
            realNameParam = realNameParam, ageTicketParam = ageTicketParam),
            sign,
            body)
            .dispatchDefault()
            .handleResponse { responseAction ->
                when (responseAction) {
                    is ResponseAction.GetEntitySuccess -> {
                        val loginType = currentAccount.loginType
                        val thirdPartyToken = currentAccount.thirdPartyToken
                        val thirdPartSignInTime = currentAccount.thirdPartySignInTime
                        // Unlike verifySToken, the existing account is not passed in, so only the
                        // login type and third-party fields carry over into the new account.
                        val account = responseAction.entity.toAccount(
                            loginType,
                            thirdPartyToken = thirdPartyToken,
                            thirdPartySignInTime = thirdPartSignInTime
                        )
                        // A null conversion becomes an unexpected-network failure and nothing is
                        // stored.
                        if (account == null) {
                            callback.invoke(
                                VerifyTokenAction.Failure(
                                    AccountNetUnExpectedException(
                                        internalMsg = "account is null in ${TokenManager::class.java.simpleName}"
                                    )
                                )
                            )
                            return@handleResponse
                        }
                        // Success stores the new account as current and in the sign-in history.
                        AccountManager.updateCurrentAccountAndSignInHistory(account)
                        callback.invoke(VerifyTokenAction.Success(account))
                    }

                    is ResponseAction.Failure -> {
                        // Failure is logged at info level and passed through unchanged.
                        LogUtils.i(
                            message = "getByGameToken, onFailureResponse, retCode: ${responseAction.exception.displayMsg}",
                            tag = TAG
                        )
                        callback.invoke(VerifyTokenAction.Failure(responseAction.exception))
                    }

                    is ResponseAction.TokenInvalid -> {
                        // An invalid game token drops the account from history and clears the
                        // current account, as in verifySToken.
                        AccountManager.removeSignInHistoryByAccount(currentAccount)
                        AccountManager.clearCurrentAccount()
                        callback.invoke(VerifyTokenAction.TokenInvalid())
                    }

                    is ResponseAction.NeedAgeVerifyBan -> {
                        // Age ban: AgeGateManager is told the account is blocked, then the caller
                        // gets the message to display.
                        AgeGateManager.onAgeGateBlocked(currentAccount)
                        callback.invoke(VerifyTokenAction.NeedAgeVerifyBan(responseAction.displayableMsg))
                    }

                    is ResponseAction.AgeGateBlockedAppeal -> {
                        // Appealable block: the same AgeGateManager step, with the payload passed
                        // on to the caller.
                        AgeGateManager.onAgeGateBlocked(currentAccount)
                        callback.invoke(
                            VerifyTokenAction.AgeBlockedNeedAppeal(
                                responseAction.ageGatePayload
                            )
                        )
                    }

                    is ResponseAction.NeedVietnamRealName -> {
                        // The retry closure passes pendingRealNameParam positionally as
                        // realNameParam; ageTicketParam stays null on that call.
                        val pendingRealNameParam = responseAction.realNameParams
                        callback.invoke(
                            VerifyTokenAction.NeedVietnamRealName(
                                realNameActionTicket = pendingRealNameParam,
                                callback = {
                                    // 实名完成后携带实名参数重新换取
                                    getByGameToken(
                                        currentAccount,
                                        gameToken,
                                        aid,
                                        dstTokenTypes,
                                        pendingRealNameParam,
                                        callback = callback
                                    )
                                }
                            )
                        )
                    }

                    is ResponseAction.NeedAgeVerify -> {
                         // Clears the current account first. The age-ticket retry runs only on
                         // AgeVerifyAction.Success.
                         AccountManager.clearCurrentAccount()
                         callback.invoke(
                            VerifyTokenAction.NeedAgeVerify(
                                ageGatePayload = responseAction.ageGatePayload,
                                ageGateTime = responseAction.ageGateTime,
                                callback = { action ->
                                    // 年龄验证完成后携带年龄票据重新换取
                                    if (action is AgeVerifyAction.Success) getByGameToken(
                                        currentAccount,
                                        gameToken,
                                        aid,
                                        dstTokenTypes,
                                        ageTicketParam = action.ageTicket,
                                        callback = callback
                                    )
                                }
                            )
                        )
                    }

                    else -> {
                        // Unmatched actions are logged and reported as unexpected failures.
                        LogUtils.e("Unexpected response action in getByGameToken")
                        callback.invoke(
                            VerifyTokenAction.Failure(
                                AccountNetUnExpectedException(
                                    internalMsg = "Unexpected response action in getByGameToken"
                                )
                            )
                        )
                    }
                }
            }
    }

    /**
     * Automatically sign in using the verification token.<br /><br />
     * 根据现有账号自动登录，并进行 Token 的验证
     */
    @JvmStatic
    fun autoSignInVerify(callback: (VerifyTokenAction) -> Unit) {
        // Only a missing account is rejected here. Whether an SToken or a game token is used is
        // decided in sTokenOrGameTokenVerify.
        val currentAccount = AccountManager.getCurrentAccount()
        if (currentAccount == null) {
            callback.invoke(
                VerifyTokenAction.Failure(
                    AccountSystemException(
                        code = -20008,
                        internalMsg = "Account is not valid, check if user signed in"
                    )
                )
            )
            return
        }

        // The same callback receives the outcome of whichever verification path is chosen.
        sTokenOrGameTokenVerify(currentAccount, callback)
    }

    @JvmStatic
    fun accountListSignInVerify(aid: String, callback: (VerifyTokenAction) -> Unit) {
        // Finds the first history entry whose aid string equals the argument. The account found
        // need not be the current one. A successful check makes it current through
        // updateCurrentAccountAndSignInHistory.
        val currentAccount = AccountManager.getSignInHistory()
            .data
            .firstOrNull { it.account.aid == aid }
            ?.account

        // An aid not present in history produces the same -20008 failure as a signed-out user.
        if (currentAccount == null) {
            callback.invoke(
                VerifyTokenAction.Failure(
                    AccountSystemException(
                        code = -20008,
                        internalMsg = "Account is not valid, check if user signed in"
                    )
                )
            )
            return
        }

        sTokenOrGameTokenVerify(currentAccount, callback)
    }

    /**
     * Checks a CToken for the given account. The token is handed back to the callback in every
     * outcome, so one callback can serve several checks. No stored account is changed by this
     * method.
     */
    @JvmStatic
    fun verifyCookieToken(
        cToken: Token.CToken,
        account: Account,
        callback: VerifyTokenCallback? = null
    ) {
        val apiService = getTokenApiService {
            callback?.onFailure(cToken, it)
        } ?: return
        // The region comes from the account argument, which may differ from the current account.
        ServerRegionManager.setCurrentRegion(account.region)
        val headers = RequestUtils.createHeaders(
            headerOverrides = RequestUtils.createCookieHeader(
                token = cToken,
                mid = account.mid,
                aid = account.aid
            )
        )
        // The cookie built from the CToken, mid and aid is the only credential sent.
        apiService.verifyCookieToken(headers)
            .dispatchDefault()
            .subscribeNext(
                onNext = { response ->
                    if (!response.isSuccess()) {
                        // The callback is invoked before the log line, so an exception thrown by
                        // the callback would skip the log.
                        callback?.onFailure(
                            cToken,
                            AccountApiException(
                                response.retCode,
                                "verifyCookieToken",
                                response.message
                            )
                        )
                        LogUtils.i("verifyCookieToken failed: code=${response.retCode}, msg=${response.message}")
                    } else {
                        // Success only reports the token back; nothing is persisted.
                        callback?.onSuccess(cToken)
                        LogUtils.d("verifyCookieToken success")
                    }
                },
                onError = {
                    callback?.onFailure(cToken, it.toAccountNetException())
                    LogUtils.e(
                        message = "verifyCookieToken exception",
                        throwable = it,
                        path = "torvoVexNonUI/tokenVerify/CToken"
                    )
                }
            )
    }

    /**
     * Same flow as verifyCookieToken but for an LToken, with its own endpoint and log path.
     */
    @JvmStatic
    fun verifyLToken(
        lToken: Token.LToken,
        account: Account,
        callback: VerifyTokenCallback? = null
    ) {
        val apiService = getTokenApiService {
            callback?.onFailure(lToken, it)
        } ?: return
        // The region comes from the account argument.
        ServerRegionManager.setCurrentRegion(account.region)
        val headers = RequestUtils.createHeaders(
            headerOverrides = RequestUtils.createCookieHeader(
                token = lToken,
                mid = account.mid,
                aid = account.aid
            )
        )
        // The cookie built from the LToken, mid and aid is the only credential sent.
        apiService.verifyLToken(headers)
            .dispatchDefault()
            .subscribeNext(
                onNext = { response ->
                    if (!response.isSuccess()) {
                        // Non-success responses become an AccountApiException carrying the LToken
                        // that failed.
                        callback?.onFailure(
                            lToken,
                            AccountApiException(
                                response.retCode,
                                "verifyLToken",
                                response.message
                            )
                        )
                        LogUtils.i("verifyLToken failed: code=${response.retCode}, msg=${response.message}")
                    } else {
                        // Success only reports the token; no account state changes.
                        callback?.onSuccess(lToken)
                        LogUtils.d("verifyLToken success")
                    }
                },
                onError = {
                    callback?.onFailure(lToken, it.toAccountNetException())
                    LogUtils.e(
                        message = "verifyLToken exception",
                        throwable = it,
                        path = "torvoVexNonUI/tokenVerify/LToken"
                    )
                }
            )
    }

    /**
     * Obtain the third-party bind ticket information `get_action_ticket_info` and then fetch the third-party bind results based on the [ticket]. <br /><br />
     * 获取绑定第三方的 Ticket 信息 `get_action_ticket_info` 之后在根据 [ticket] 来获取第三方的绑定结果。
     *
     * @param callback The callback for the result of the ticket binding to third-party information.<br />
     * [callback] 获取绑定第三方ticket是否绑定结果信息的回调
     *
     */
    @JvmStatic
    fun getActionTicketInfo(callback: IGetActionTicketInfoCallback?) {
        // 尝试从内存字段中获取 ActionTicket
        val bindThirdPartyActionTicket = AccountExtensionManager.memoryFields
            ?.bindThirdPartyActionTicket
            ?: AccountExtensionManager.bindThirdPartyActionTicket

        // 获取验证服务的 API 接口
        val api = getVerifierApiService {
            // A missing verifier service ends the method after reporting the failure.
            callback?.onFailure(it)
        } ?: return
        // Only default headers are sent; the request is identified by the action ticket, and no
        // region is set here.
        val headers = RequestUtils.createHeaders()

        // 构建请求参数并发送请求
        val requestParams = hashMapOf(
            "action_type" to "bind_thirdparty",
            "action_ticket" to bindThirdPartyActionTicket,
        )
        // The ticket comes from the in-memory fields first, then the stored value. It may be null
        // if neither holds one, and it is put into the map unchanged.
        val sign = RequestUtils.createSign(requestParams)
        val body = RequestUtils.createBody(requestParams)
        api.getActionTicketInfo(headers, sign, body).dispatchDefault()
            .subscribeNext(
                onNext = { response ->
                    // 获取响应体
                    val body = response.body() ?: run {
                        // A response with no parsed body is reported as an unexpected exception
                        // rather than as an API error.
                        callback?.onFailure(
                            AccountNetUnExpectedException(
                                internalMsg = "response body is null in getActionTicketInfo"
                            )
                        )
                        return@subscribeNext
                    }
                    // 检查响应是否成功
                    if (body.isSuccess()) {
                        // 尝试从响应体中获取绑定第三方是否成功的信息
                        val bindBounded = body.data?.bindThirdPartyExt?.thirdPartyEmailBounded
                        // Success needs both the bound flag and the email. If either is missing,
                        // the call fails with the response's own retCode, even though that code
                        // reported success.
                        val bindEmail = body.data?.bindThirdPartyExt?.thirdPartyEmail
                        if (bindBounded == null || bindEmail == null) {
                            // 如果 bindBounded 或 bindEmail 为空，调用失败回调
                            callback?.onFailure(
                                AccountApiException(
                                    body.retCode,
                                    "get action ticket info failed, thirdPartyBounded=$bindBounded, thirdPartyEmail=$bindEmail",
                                    body.message
                                )
                            )
                            // The missing values are logged as they stand, including null.
                            LogUtils.i("getActionTicketInfo failed: thirdPartyBounded=$bindBounded, thirdPartyEmail=$bindEmail")
                            return@subscribeNext
                        }
                        // 如果 bindBounded 和 bindEmail 都存在，调用成功回调
                        callback?.onSuccess(
                            bindBounded,
                            bindEmail
                        )
                    } else {
                        // 如果响应不成功，调用失败回调
                        LogUtils.i("getActionTicketInfo failed: code=${body.retCode}, msg=${body.message}")
                        // The logged and reported messages both include retCode and message.
                        callback?.onFailure(
                            AccountApiException(
                                body.retCode,
                                "get action ticket info failed, code=${body.retCode}, msg=${body.message}",
                                body.message
                            )
                        )
                    }
                },
                onError = {
                    // 处理错误情况，调用失败回调
                    callback?.onFailure(it.toAccountNetException())
                }
            )
    }

    /**
     * To bind third party information, first retrieve the ticket through [getActionTicket], then use AccountManager.bindThirdPartyBySToken to complete the binding. <br /><br />
     * 绑定第三方，首先通过 [getActionTicket] 获取ticket，再通过使用AccountManager.bindThirdPartyBySToken完成绑定。
     *
     * @param actionType The action type for which to get the ticket. Must be one of:
     * - [ActionTicketTypes.REAL_NAME]: Real name verification
     * - [ActionTicketTypes.CHANGE_ACCOUNT_INFO]: Change account information
     * - [ActionTicketTypes.BIND_EMAIL] Bind email
     * - [ActionTicketTypes.BIND_PHONE]: Bind phone
     *
     * [actionType] 指定要获取 Ticket 的操作类型。必须是以下之一：
     * - [ActionTicketTypes.REAL_NAME]: 实名认证
     * - [ActionTicketTypes.CHANGE_ACCOUNT_INFO]: 更改账号信息
     * - [ActionTicketTypes.BIND_EMAIL]: 绑定邮箱
     * - [ActionTicketTypes.BIND_PHONE]: 绑定手机号
     * @param callback Callback to handle the ticket retrieval result.<br />
     * [callback] 获取 Ticket 的结果信息的回调
     *
     * @see ActionTicketTypes
     * @see [getActionTicketInfo]
     * @see AccountManager.bindThirdPartyBySToken
     */
    @JvmStatic
    fun getActionTicket(
        actionType: String,
        callback: GetActionTicketBySTokenCallback? = null
    ) {

        // The same validity check as getBySToken. Here an if/else replaces the early return, so
        // nothing after the else branch runs on failure.
        val currentAccount = AccountManager.getCurrentAccount()
        val sToken = currentAccount?.sToken

        if (currentAccount == null || !currentAccount.isValid() || sToken == null) {
            callback?.onFailure(
                AccountSystemException(
                    code = -20008,
                    internalMsg = "Account is not valid, check if user signed in"
                )
            )
        } else {
            // A missing or non-numeric aid becomes null and is still sent as the uid parameter.
            val aid = currentAccount.aid?.toLongOrNull()
            val tokenStr = sToken.tokenStr
            val mid = currentAccount.mid
            ServerRegionManager.setCurrentRegion(currentAccount.region)
            // The region is set here because getActionTicketBySToken does not set it itself.
            getActionTicketBySToken(actionType, aid, tokenStr, mid, callback)
        }
    }

    /**
     * Bind third party information.<br />
     * 绑定第三方信息
     *
     * @param thirdPartyType The type of third-party to be bound to (defined in [ThirdPartyType]).<br />
     * [thirdPartyType] 用于登录的第三方方式 (定义在 [ThirdPartyType] 中)
     *
     * @param thirdPartyToken The token of third-party to be bound to.<br />
     * [thirdPartyToken] 用于绑定的第三方Token
     *
     * @param callback The [IThirdPartyBindBySTokenCallback] callback is triggered after the binding attempt completes, providing asynchronous responses for both success and failure scenarios of the bind third-party information operation. <br /><br />
     * [callback] [IThirdPartyBindBySTokenCallback] 绑定第三方信息尝试完成后的回调，异步的分别对绑定第三方信息操作成功与失败的响应。
     *
     */
    @Deprecated("Use ThirdPartySignInManager.bindThirdPartyBySToken instead")
    @JvmStatic
    fun bindThirdPartyBySToken(thirdPartyType: ThirdPartyType, thirdPartyToken: String, callback: IThirdPartyBindBySTokenCallback? = null) {
        // The third-party type code becomes the login type of the account built from the response.
        val loginType = thirdPartyType.typeCode
        // The passport service is fetched before the account check, so a missing service is
        // reported even for a signed-out user.
        val api = getPassportApiService { callback?.onFailure(it) } ?: return

        // The in-memory ticket takes priority over the stored one, as in getActionTicketInfo.
        val actionTicket =
            AccountExtensionManager.memoryFields?.bindThirdPartyActionTicket
                ?: AccountExtensionManager.bindThirdPartyActionTicket

        val currentAccount = AccountManager.getCurrentAccount()
        val sToken = currentAccount?.sToken

        // The same -20008 failure as the other SToken-based methods.
        if (currentAccount == null ||
            !currentAccount.isValid() || sToken == null
            ) {
            callback?.onFailure(
                AccountSystemException(
                    code = -20008,
                    internalMsg = "Account is not valid, check if user signed in"
                )
            )
            LogUtils.w("stoken is not valid, getBySToken failure")
            return
        }

        // V2 tokens are paired with the mid and older tokens with stuid set to the aid. For
        // tokenStr "abc" and mid "m1" a V2 token gives "stoken=abc;mid=m1".
        val cookieFields = if (sToken.isV2()) {
            "stoken=${sToken.tokenStr};mid=${currentAccount.mid}"
        } else {
            "stoken=${sToken.tokenStr};stuid=${currentAccount.aid}"
        }
        val cookieHeader = mapOf("Cookie" to cookieFields)
        val headers = RequestUtils.createHeaders(headerOverrides = cookieHeader)
        // Only the action ticket is signed and sent in the body; the SToken travels in the cookie.
        val requestParam = hashMapOf("action_ticket" to actionTicket)
        val sign = RequestUtils.createSign(requestParam)
        val body = RequestUtils.createBody(requestParam)

        // The region is set after the headers are built but before the request is sent.
        ServerRegionManager.setCurrentRegion(currentAccount.region)
        api.bindThirdPartyBySToken(headers, sign, body).dispatchDefault()
            .subscribeNext(
                onNext = { httpResponse ->
                    val response = httpResponse.body() ?: run {
                        callback?.onFailure(
                            AccountNetUnExpectedException(
                                internalMsg = "response body is null in bindThirdPartyBySToken"
                            )
                        )
                        return@subscribeNext
                    }
                    if (response.isSuccess()) {
                        // The account is built from the response with the new login type and
                        // third-party token only; no fields from the current account are passed
                        // in.
                        val account = response.data?.let {
                            it.toAccount(
                                loginType,
                                thirdPartyToken
                            )
                        }
                        // Missing data gives code -20003, matching getBySToken.
                        if (account == null) {
                            callback?.onFailure(
                                AccountSystemException(
                                    code = -20003,
                                    internalMsg = "Data is null in bindThirdPartyBySToken"
                                )
                            )
                            return@subscribeNext
                        }

                        // A successful bind replaces the current account and its history entry.
                        AccountManager.updateCurrentAccountAndSignInHistory(account)
                        callback?.onSuccess(account)
                    } else {
                        // Failure is logged at debug level before the API exception is reported.
                        LogUtils.d("bindThirdPartyBySToken failed: code=${response.retCode}, msg=${response.message}")
                        callback?.onFailure(
                            AccountApiException(
                                response.retCode,
                                "bindThirdPartyBySToken failed, code=${response.retCode}, msg=${response.message}",
                                response.message
                            )
                        )
                    }
                },
                onError = {
                    callback?.onFailure(it.toAccountNetException())
                }
            )
    }

    /**
     * Creates an auth ticket for another package with the current SToken. Each result goes to its
     * own lambda. TokenInvalid only calls onTokenInvalid; this method does not clear the account.
     */
    @JvmStatic
    fun createAuthTicketBySToken(
        sourcePackageName: String,
        authorizeKey: String,
        onSuccess: (authTicket: String, email: String?, mihoyoAccountName: String?, combineAccountName: String?) -> Unit,
        onFailure: (exception: AccountException) -> Unit,
        onTokenInvalid: () -> Unit,
    ) {
        val currentAccount = AccountManager.getCurrentAccount()
        val sToken = currentAccount?.sToken
        if (currentAccount == null ||
            !currentAccount.isValid() || sToken == null) {
            // The validity check logs the account, the token and the isValid result before
            // reporting -20008.
            LogUtils.d(
                message = "stoken is not valid, currentAccount=$currentAccount, sToken=$sToken, currentAccount.isValid=${currentAccount?.isValid()}",
                tag = TAG
            )
            onFailure(
                AccountSystemException(
                    code = -20008,
                    internalMsg = "Account is not valid, check if user signed in"
                )
            )

            return
        }

        // Here the service is fetched after the account check.
        val api = getVerifierApiService { onFailure(it); } ?: return

        // The cookie is built as in bindThirdPartyBySToken: V2 tokens use the mid, others use
        // stuid.
        val cookieFields = if (sToken.isV2()) {
            "stoken=${sToken.tokenStr};mid=${currentAccount.mid}"
        } else {
            "stoken=${sToken.tokenStr};stuid=${currentAccount.aid}"
        }
        val cookieHeader = mapOf("Cookie" to cookieFields)
        val headers = RequestUtils.createHeaders(headerOverrides = cookieHeader)
        // The authorize key and source package name are signed and sent together.
        val requestParam = hashMapOf(
            "authorize_key" to authorizeKey,
            "package_name" to sourcePackageName
        )
        val sign = RequestUtils.createSign(requestParam)
        val body = RequestUtils.createBody(requestParam)

        // The region is set from the current account right before the request.
        ServerRegionManager.setCurrentRegion(currentAccount.region)
        api
            .createAuthTicketBySToken(headers, sign, body)
            .dispatchDefault()
            .handleResponse { responseAction ->
                if (responseAction is ResponseAction.GetEntitySuccess) {
                    // User info may be absent; each derived name is then null. combineAccountName
                    // is the first link's nickname, or null when there are no links.
                    val user = responseAction.entity.userInfoEntity
                    val email = user?.email
                    val mihoyoAccountName = user?.accountName
                    val combineAccountName = user?.links?.firstOrNull()?.nickname

                    val authTicket = responseAction.entity.authTicket
                    // The ticket is encrypted with AESUtils before onSuccess, so callers receive
                    // only the encrypted form.
                    val encryptedAuthTicket = AESUtils.encrypt(authTicket)
                    onSuccess(encryptedAuthTicket, email, mihoyoAccountName, combineAccountName)
                } else if (responseAction is ResponseAction.Failure) {
                    // A server failure is passed through unchanged to onFailure.
                    onFailure(responseAction.exception)
                } else if (responseAction is ResponseAction.TokenInvalid) {
                    // No account state is touched here; cleanup is left to the caller.
                    onTokenInvalid()
                } else {
                    // Age and real-name actions have no handler here; they land in this
                    // unexpected-failure branch.
                    onFailure(
                        AccountNetUnExpectedException(
                            internalMsg = "unexpected responseAction in getActionTicketInfo"
                        )
                    )
                    // The same message is used for both the exception and the error log.
                    LogUtils.e(message = "unexpected responseAction in getActionTicketInfo")
                }
            }
    }

    /**
     * Obtains the ticket after the stoken has issued a get action ticket. <br /><br />
     * 获取通过 stoken 执行获取 action ticket 之后的 ticket。
     *
     * @param actionType The action type for which to get the ticket. Must be one of:
     * - [ActionTicketTypes.REAL_NAME]: Real name verification
     * - [ActionTicketTypes.CHANGE_ACCOUNT_INFO]: Change account information
     * - [ActionTicketTypes.BIND_EMAIL] Bind email
     * - [ActionTicketTypes.BIND_PHONE]: Bind phone
     *
     * [actionType] 指定要获取 Ticket 的操作类型。必须是以下之一：
     * - [ActionTicketTypes.REAL_NAME]: 实名认证
     * - [ActionTicketTypes.CHANGE_ACCOUNT_INFO]: 更改账号信息
     * - [ActionTicketTypes.BIND_EMAIL]: 绑定邮箱
     * - [ActionTicketTypes.BIND_PHONE]: 绑定手机号
     * @param aid account id. <br />
     * [aid] 账号的 ID。
     * @param sTokenStr The value of stoken.<br />
     * [sTokenStr] stoken 的词值。
     * @param mid Device id.<br />
     * [mid] 设备 ID。
     * @param callback Callback to handle the ticket retrieval result.<br />
     * [callback] 获取 Ticket 的结果信息的回调
     *
     * @see ActionTicketTypes
     */
    @JvmStatic
    private fun getActionTicketBySToken(
        actionType: String,
        aid: Long?,
        sTokenStr: String?,
        mid: String?,
        callback: GetActionTicketBySTokenCallback? = null
    ) {
        // A missing token service reports through the callback and ends the method.
        val apiService = getTokenApiService {
            callback?.onFailure(it)
        } ?: return
        // No cookie is used; the SToken, uid and mid go in the signed body instead.
        val headers = RequestUtils.createHeaders()
        // The uid, stoken and mid may each be null and are placed in the map as they are.
        val requestParam = hashMapOf(
            "uid" to aid,
            "stoken" to sTokenStr,
            "action_type" to actionType,
            "mid" to mid,
        )
        // Both the sign and the body come from this map.
        val sign = RequestUtils.createSign(requestParam)
        val body = RequestUtils.createBody(requestParam)
        apiService.getActionTicketBySToken(headers, sign, body)
            .dispatchDefault().subscribeNext(
                onNext = { response ->
                    if (!response.isSuccess()) {
                        // Non-success responses report the retCode and message.
                        callback?.onFailure(
                            AccountApiException(
                                response.retCode,
                                "getActionTicketBySToken",
                                response.message
                            )
                        )
                        // Returns from the onNext lambda only.
                        return@subscribeNext
                    }
                    val ticket = response.data?.ticket

                    val userInfo = response.data?.userInfo ?: emptyMap()
                    if (!ticket.isNullOrEmpty()) {
                        // Success needs a non-empty ticket. userInfo falls back to an empty map
                        // when data or userInfo is missing, so the callback never receives null
                        // for it.
                        callback?.onSuccess(ticket, userInfo)
                    } else {
                        // A null or empty ticket is reported as code -20003.
                        callback?.onFailure(
                            AccountSystemException(
                                code = -20003,
                                internalMsg = "Data is null in getActionTicketBySToken"
                            )
                        )
                    }
                },
                onError = {
                    callback?.onFailure(it.toAccountNetException())
                }
            )
    }

    /**
     * The SToken path is tried first. The game-token path needs both a game token and an aid that
     * parses as a Long: aid "12345" becomes 12345L, while a non-numeric aid gives null and leads
     * to the failure branch even when a game token exists.
     */
    private fun sTokenOrGameTokenVerify(
        currentAccount: Account,
        callback: (VerifyTokenAction) -> Unit
    ) {
        val sToken = currentAccount.sToken
        val gameToken = currentAccount.gameToken
        val aid = currentAccount.aid?.toLongOrNull()

        // An account holding both tokens is always checked by SToken.
        if (sToken != null) {
            verifySToken(currentAccount, callback = callback)
        } else if (gameToken != null && aid != null) {
            // Requests the single token type 1 with no real-name or age parameters on the first
            // attempt.
            getByGameToken(
                currentAccount = currentAccount,
                gameToken = gameToken,
                aid = aid,
                dstTokenTypes = listOf(1),
                callback = callback
            )
        } else {
            // Neither path is possible, so the failure is logged and code -20002 is reported.
            LogUtils.e(
                message = "sToken and gameToken are null in sTokenOrGameTokenVerify",
                path = "torvoVexNonUI/tokenVerify/SToken"
            )
            callback.invoke(
                VerifyTokenAction.Failure(
                    AccountSystemException(
                        code = -20002,
                        internalMsg = "sign in api service is null"
                    )
                )
            )
        }
    }

    /**
     * A public constant used only to name this flow in log and error messages.
     */
    const val CROSS_LOGIN_FUNC = "getCrossTokenUrlBySToken"

    /**
     * Checks only for an empty string, so any non-empty text passes. On failure it logs, reports
     * -20003 itself and returns false, and the caller just returns.
     */
    private fun isValidUrl(destUrl: String, callback: IGetCrossTokenUrlCallback): Boolean {
        if (destUrl.isEmpty()) {
            LogUtils.e(
                message = "Empty destination URL in $CROSS_LOGIN_FUNC.",
                path = "torvoVexNonUI/getCrossTokenUrlBySToken/isValidDestUrlForCrossToken"
            )
            callback.onFailure(
                AccountSystemException(
                    code = -20003,
                    internalMsg = "Empty destination URL in $CROSS_LOGIN_FUNC."
                )
            )
            return false
        }
        return true
    }

    /**
     * Requires a valid current account but not an SToken. A missing token is replaced by an empty
     * string in getCrossTokenParams. Returns null after reporting -20008 so the caller can return
     * with the elvis operator.
     */
    private fun getValidAccountForCrossToken(callback: IGetCrossTokenUrlCallback): Account? {
        val currentAccount = AccountManager.getCurrentAccount()
        if (currentAccount == null || !currentAccount.isValid()) {
            LogUtils.e(
                message = "Account is not valid, check if user signed in in $CROSS_LOGIN_FUNC",
                path = "torvoVexNonUI/getCrossTokenUrlBySToken/getValidAccountForCrossToken"
            )
            callback.onFailure(
                AccountSystemException(
                    code = -20008,
                    internalMsg = "Account is not valid, check if user signed in in $CROSS_LOGIN_FUNC"
                )
            )
            return null
        }
        return currentAccount
    }

    /**
     * The stoken falls back to "" when absent; mid and aid may be null.
     */
    private fun getCrossTokenParams(account: Account, destUrl: String): HashMap<String, Any?> {
        return hashMapOf(
            "mid" to account.mid,
            "aid" to account.aid,
            "stoken" to (account.sToken?.tokenStr ?: ""),
            "dest" to destUrl
        )
    }

    /**
     * The checks run in order: URL, then account, then service. Each reports its own failure
     * before the early return, so the callback is called once on any of these paths.
     */
    fun getCrossTokenUrlBySToken(destUrl: String, callback: IGetCrossTokenUrlCallback) {
        if (!isValidUrl(destUrl, callback)) return

        val currentAccount = getValidAccountForCrossToken(callback) ?: return

        val apiService = getPassportTokenApiService { callback.onFailure(it) } ?: return

        val crossTokenParams = getCrossTokenParams(currentAccount, destUrl)

        // The region is set after the service is obtained and before the request is sent.
        ServerRegionManager.setCurrentRegion(currentAccount.region)
        val headers = RequestUtils.createHeaders()
        val rawMap = crossTokenParams
        val sign = RequestUtils.createSign(rawMap)
        val body = RequestUtils.createBody(rawMap)

        // timeout makes the chain end with an error if no response arrives within 5 seconds of
        // subscription.
        val observable =
            apiService.getCrossTokenUrlBySToken(headers, sign, body)
                .dispatchDefault().timeout(5, TimeUnit.SECONDS)
        // Only the returned url is passed on. TokenInvalid and the age or real-name actions all
        // end as unexpected failures here.
        observable.handleResponse { responseAction ->
            when (responseAction) {
                is ResponseAction.GetEntitySuccess -> callback.onSuccess(responseAction.entity.url)
                is ResponseAction.Failure -> callback.onFailure(responseAction.exception)
                else -> callback.onFailure(
                    AccountNetUnExpectedException(
                        internalMsg = "unexpected responseAction in $CROSS_LOGIN_FUNC"
                    )
                )
            }
        }
    }

}
