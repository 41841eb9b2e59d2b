/*
 * Runs the password, third-party token and auth ticket logins, plus account reactivation, against
 * the passport API, and turns each server outcome into a typed action for the caller. Each public
 * method sends an analytics report, builds headers and a signed request body, sends the request,
 * and passes the result to handleResponse; a when block then maps the ResponseAction it yields to
 * the caller's callback. Challenges such as captcha, risk verification, real-name and age checks
 * hand out callback objects. These objects keep the original credentials and loginType for the
 * follow-up step. On a successful entity, the matching handle...Entity method checks for
 * reactivation or binding needs before it saves the account through AccountManager.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.api.getPassportApiService
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByAuthTicketEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByPasswordEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByThirdPartyEntity
import com.landaren.platform.account.oversea.sdk.debug.SignInDebugHelper
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.internal.report.OtherLoginInEvent
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.RSAUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ForceBindEmailAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ReactivateAccountAction

/**
 * @Desc: 提供登录相关函数
 */
public object LoginManager {

    /**
     * Log tag passed to the LogUtils.i and LogUtils.e calls in this object that name one.
     */
    private const val TAG = "LoginManager"

    /**
     * 使用账号密码登录
     * @param username 用户名
     * @param password 密码
     * @param aigisParam 滑块或者手机短信验证码通过后获得的aigis参数
     * @param verifyParam 通过验证后拿到的二次校验参数
     * @param realNameParam 通过实名认证后获得的数据
     * @param callback 登录的回调
     */
    @JvmSynthetic
    public fun appLoginByPassword(
        username: String,
        password: String,
        loginType: LoginType,
        aigisParam: String? = null,
        verifyParam: String? = null,
        realNameParam: String? = null,
        ageTicketParam: String? = null,
        callback: (AppLoginByPasswordAction) -> Unit
    ) {
        // 上报登录接口调用事件
        ReportUtils.reportSignInApiCall()

        // The callback is handed to the AppLoginByPasswordService wrapper here. If
        // getPassportApiService returns null, the method returns after the API-call report but
        // before any header, encryption or request work.
        val service = getPassportApiService(AppLoginByPasswordService(callback)) ?: return

        // extraHeaders stays empty unless a closeCaptchaFlagProvider is set and its
        // closeCaptchaFlag is true. In that case the request carries x-rpc-auto_test set to
        // "true". createHeaders receives the map either way.
        val extraHeaders = HashMap<String, String>()
        SignInDebugHelper.closeCaptchaFlagProvider?.let {
            if (it.closeCaptchaFlag) {
                extraHeaders["x-rpc-auto_test"] = "true"
            }
        }

        // All four verification parameters are optional. On a first attempt they are all null; a
        // later call can pass the one value produced by a challenge step.
        val headers = RequestUtils.createHeaders(
            aigisParam = aigisParam,
            verifyParam = verifyParam,
            realNameParam = realNameParam,
            ageTicketParam = ageTicketParam,
            extraHeaders = extraHeaders
        )

        // Both account and password are RSA-encrypted with the public key before they go into
        // params. The sign and body below are therefore built from the encrypted values, never
        // from the plain text.
        val encryptedPassword = RSAUtils.encryptByPublicKey(password)
        val params = hashMapOf(
            "account" to RSAUtils.encryptByPublicKey(username),
            "password" to encryptedPassword
        )

        // Sign and body are both built from the same params map, so any field added to params goes
        // into both.
        val defaultSignInResponse = service.appLoginByPassword(
            headers = headers,
            sign = RequestUtils.createSign(params),
            body = RequestUtils.createBody(params)
        )

        // handleResponse yields one ResponseAction to this lambda. Each branch below either calls
        // the callback or starts a verification flow that carries the callback with it. Any kind
        // not listed falls to else and becomes a Failure.
        handleResponse(defaultSignInResponse.dispatchDefault()) { responseAction ->
            when (responseAction) {
                is ResponseAction.GetEntitySuccess -> {
                    val entity = responseAction.entity
                    LogUtils.i("appLoginByPassword, onGetEntitySuccessResponse", tag = TAG)
                    // A successful response can still require reactivation or email binding, so
                    // the entity goes through handleAppLoginByPasswordEntity rather than straight
                    // to Success.
                    handleAppLoginByPasswordEntity(loginType, username, entity, callback)
                }
                is ResponseAction.Failure -> {
                    val exception = responseAction.exception
                    // The server's error code is reported as the sign-in end before the caller is
                    // told.
                    ReportUtils.reportSignInEndFailure(responseAction.exception.code)
                    LogUtils.i(
                        "appLoginByPassword, onFailureResponse, displayMsg: ${exception.displayMsg}",
                        tag = TAG
                    )
                    callback(AppLoginByPasswordAction.Failure(exception))
                }
                is ResponseAction.NeedCaptcha -> {
                    val aigisEntity = responseAction.aigisEntity
                    val geetestVer = responseAction.geetestVer
                    LogUtils.i(
                        "appLoginByPassword, onNeedCaptchaResponse, aigis: $aigisEntity",
                        tag = TAG
                    )
                    //上报：需要图片验证码
                    ReportUtils.reportSignInCaptchaStart("geetest", geetestVer)

                    // Captcha is started here rather than by the caller. GeeTestManager runs the
                    // challenge. AppLoginByPasswordAigisCallback keeps the plain username and
                    // password, geetestVer, loginType and callback, so the follow-up has what a
                    // repeat call needs.
                    GeeTestManager.startGeeTestStandard(
                        aigisEntity, AppLoginByPasswordAigisCallback(
                            geetestVer,
                            username,
                            password,
                            loginType,
                            callback
                        )
                    )
                }
                is ResponseAction.NeedRiskVerify -> {
                    val verifyActionTicket = responseAction.verifyActionTicket
                    val displayableMsg = responseAction.displayableMsg
                    val verifyParams = responseAction.verifyParams
                    LogUtils.i(
                        "appLoginByPassword, onNeedRiskVerifyResponse, displayableMsg: $displayableMsg",
                        tag = TAG
                    )
                    //上报：需要高级验证
                    ReportUtils.reportSignInRiskVerifyStart()
                    // Risk verification is left to the caller. The action carries the ticket and
                    // message, plus a callback object that holds loginType, the credentials and
                    // the server's verifyParams for the next step.
                    callback(
                        AppLoginByPasswordAction.NeedRiskVerify(
                            verifyActionTicket, displayableMsg,
                            AppLoginByPasswordRiskVerifyCallback(
                                loginType, username, password, verifyParams, callback
                            )
                        )
                    )
                }
                is ResponseAction.NeedRiskVerifyAigis -> {
                    val verifyActionTicket = responseAction.verifyActionTicket
                    val verifyParams = responseAction.verifyParams
                    val displayableMsg = responseAction.displayableMsg
                    LogUtils.i(
                        "appLoginByPassword, onNeedRiskVerifyAigisResponse, displayableMsg: $displayableMsg",
                        tag = TAG
                    )
                    //上报：需要高级验证码验证
                    ReportUtils.reportSignInRiskVerifyStart()
                    // Risk verification that needs a captcha is run directly through RiskManager,
                    // with loginType mapped to its risk action type. Success and failure go to
                    // separate objects: the success object keeps the credentials and verifyParams,
                    // the failure object holds only the callback.
                    RiskManager.startGeeTestVerify(verifyActionTicket,
                        loginType.toRiskVerifyActionType(),
                        AppLoginByPasswordRiskVerifyAigisCallback(
                            username,
                            password,
                            loginType,
                            verifyParams,
                            callback
                        ),
                        AppLoginByPasswordRiskVerifyAigisFailure(callback)
                    )
                }
                is ResponseAction.NeedProtectiveBan -> {
                    // Ban and set-password outcomes pass only the server's display message to the
                    // caller. Nothing is reported or saved on these branches.
                    val displayableMsg = responseAction.displayableMsg
                    callback(AppLoginByPasswordAction.NeedProtectiveBan(displayableMsg))
                }
                is ResponseAction.NeedVietnamRealName -> {
                    val realNameParams = responseAction.realNameParams
                    //上报：越南用户需要进行实名认证
                    ReportUtils.reportSignInVNRealnameStart()
                    // The real-name params go both to the caller and into the follow-up callback
                    // object, so the later step works from the same data the server sent.
                    callback(
                        AppLoginByPasswordAction.NeedVietnamRealName(
                            realNameParams,
                            AppLoginByPasswordVietnamRealNameCallback(
                                username,
                                password,
                                loginType,
                                realNameParams,
                                callback
                            )
                        )
                    )
                }
                is ResponseAction.NeedSetPassword -> {
                    val displayableMsg = responseAction.displayableMsg
                    callback(AppLoginByPasswordAction.NeedSetPassword(displayableMsg))
                }
                is ResponseAction.WrongAccountPassword -> {
                    val displayableMsg = responseAction.displayableMsg
                    LogUtils.i(
                        "appLoginByPassword, onWrongAccountPasswordResponse, displayableMsg: $displayableMsg",
                        tag = TAG
                    )
                    callback(AppLoginByPasswordAction.WrongAccountPassword(displayableMsg))
                }
                is ResponseAction.NeedAccountBan -> {
                    val displayableMsg = responseAction.displayableMsg
                    callback(AppLoginByPasswordAction.NeedAccountBan(displayableMsg))
                }
                is ResponseAction.NeedAgeVerifyBan -> {
                    val displayableMsg = responseAction.displayableMsg
                    callback(AppLoginByPasswordAction.NeedAgeVerifyBan(displayableMsg))
                }
                is ResponseAction.NeedAgeVerify -> {
                    val needAgeVerifyAction = responseAction
                    // The age-verify callback object captures username, password and loginType.
                    // ageGatePayload and ageGateTime go to the caller so it can run the check.
                    callback(
                        AppLoginByPasswordAction.NeedAgeVerify(
                            ageGatePayload = needAgeVerifyAction.ageGatePayload,
                            ageGateTime = needAgeVerifyAction.ageGateTime,
                            callback = AppLoginByPasswordAgeVerifyCallback(
                                username = username,
                                password = password,
                                loginType = loginType,
                                callback = callback
                            )
                        )
                    )
                }
                is ResponseAction.AgeGateBlockedAppeal -> {
                    val appealRequestAction = responseAction
                    callback(
                        AppLoginByPasswordAction.AgeBlockedNeedAppeal(appealRequestAction.ageGatePayload)
                    )
                }
                else -> {
                    // Covers any ResponseAction kind not matched above, including kinds that only
                    // other login methods handle. The caller still receives a Failure carrying
                    // AccountNetUnExpectedException with this message.
                    LogUtils.e("Unexpected response action in appLoginByPassword")
                    callback(
                        AppLoginByPasswordAction.Failure(
                            AccountNetUnExpectedException(message = "Unexpected response action in appLoginByPassword")
                        )
                    )
                }
            }
        }
    }

    /**
     * Decides the result of a successful password response. The when checks needReactive first,
     * then needBindEmail, so an entity with both flags is treated as a reactivation. Only the
     * bind-email and plain success branches save an account.
     */
    @JvmSynthetic
    internal fun handleAppLoginByPasswordEntity(
        loginType: LoginType,
        username: String,
        entity: AppLoginByPasswordEntity,
        callback: (AppLoginByPasswordAction) -> Unit,
    ) {
        when {
            // Reactivation is reported as a sign-in failure with code -10000, and nothing is
            // saved. The caller receives NeedReactivate carrying reactivateActionTicket when that
            // ticket is set.
            entity.needReactive() -> {
                LogUtils.i("handleAppLoginByPasswordEntity, needReactive", tag = TAG)
                ReportUtils.reportSignInEndFailure(-10000)
                entity.reactivateActionTicket?.let {
                    callback(AppLoginByPasswordAction.NeedReactivate(it))
                }

            }
            entity.needBindEmail() -> {
                LogUtils.i("handleAppLoginByPasswordEntity, needBindEmail", tag = TAG)
                // A needed email binding still counts as a completed sign-in. The account is
                // built, saved as current, added to history and its username stored, and only then
                // is the caller asked to bind with bindEmailActionTicket.
                val account = entity.toAccount(loginType)

                // toAccount can return null. That case is reported with code -10000 and returned
                // as a Failure, and the early return keeps anything from being saved.
                if (account == null) {
                    LogUtils.e(
                        message = "account is null in " + this@LoginManager::class.java.simpleName,
                        tag = TAG
                    )
                    ReportUtils.reportSignInEndFailure(-10000)
                    callback(
                        AppLoginByPasswordAction.Failure(
                            AccountNetUnExpectedException(
                                message = "account is null in " + this@LoginManager::class.java.simpleName
                            )
                        )
                    )
                    return
                }
                // Success is reported here only after the null check above has passed.
                ReportUtils.reportSignInEndSuccess()
                // 保存新的登录信息
                AccountManager.updateCurrentAccountAndSignInHistory(account)
                // 保存最新登录的用户名
                AccountManager.saveLastSignedInUserName(username)
                // 回调外部绑定邮箱
                entity.bindEmailActionTicket?.let {
                    callback(AppLoginByPasswordAction.NeedBindEmail(account, it))
                }
            }
            else -> {
                LogUtils.i("handleAppLoginByPasswordEntity, no other actions needed", tag = TAG)
                ReportUtils.reportSignInEndSuccess()
                val account = entity.toAccount(loginType)

                if (account == null) {
                    LogUtils.e(
                        message = "account is null in " + this@LoginManager::class.java.simpleName,
                        tag = TAG
                    )
                    ReportUtils.reportSignInEndFailure(-10000)
                    callback(
                        AppLoginByPasswordAction.Failure(
                            AccountNetUnExpectedException(
                                message = "account is null in " + this@LoginManager::class.java.simpleName
                            )
                        )
                    )
                    return
                }
                // The username saved as last signed in is the plain one the caller passed in, not
                // the RSA-encrypted form sent to the server.
                AccountManager.updateCurrentAccountAndSignInHistory(account)
                AccountManager.saveLastSignedInUserName(username)
                // Success is called last, so by the time the caller sees it, the account is
                // already current and in the sign-in history.
                callback(AppLoginByPasswordAction.Success(account))
            }
        }
    }


    /**
     * 使用第三方token登录
     * @param thirdPartyToken 第三方用户token
     * @param verifyParam 通过验证后拿到的二次校验参数
     * @param realNameParam 通过实名认证后获得的数据
     * @param callback 登录的回调
     */
    @JvmSynthetic
    public fun appLoginByThirdParty(
        thirdPartyToken: String,
        loginType: LoginType,
        verifyParam: String? = null,
        realNameParam: String? = null,
        ageTicketParam: String? = null,
        callback: (AppLoginByThirdPartyAction) -> Unit,
    ) {
        // loginInType is the reporting category derived from loginType. Every report in this flow
        // uses it, and it is passed into the follow-up callbacks that report later.
        val loginInType = OtherLoginInEvent.fromLoginType(loginType)
        ReportUtils.reportOtherLoginApiCall(loginInType)
        // As in password login, a null service ends the call right after the API-call report, and
        // no request is sent.
        val service = getPassportApiService(AppLoginByThirdPartyService(loginInType, callback))
            ?: return

        // Unlike password login, nothing is RSA-encrypted here. thirdparty_type is the loginType
        // enum's name, and token is the string as given.
        val params = hashMapOf(
            "thirdparty_type" to loginType.name,
            "token" to thirdPartyToken
        )
        // No aigis parameter and no debug test header are added for third-party login.
        val headers = RequestUtils.createHeaders(
            verifyParam = verifyParam,
            realNameParam = realNameParam,
            ageTicketParam = ageTicketParam
        )
        val defaultSignInResponse = service.appLoginByThirdParty(
            headers = headers,
            sign = RequestUtils.createSign(params),
            body = RequestUtils.createBody(params)
        )
        handleResponse(defaultSignInResponse.dispatchDefault()) { responseAction ->
            when (responseAction) {
                is ResponseAction.GetEntitySuccess -> {
                    val entity = responseAction.entity

                    // The token is passed on because toAccount and the forced-email-binding retry
                    // both need it.
                    handleAppLoginByThirdPartyEntity(
                        loginType, thirdPartyToken, entity, callback
                    )
                }
                is ResponseAction.Failure -> {
                    val exception = responseAction.exception
                    // The failure code is reported under loginInType before the caller is told.
                    ReportUtils.reportOtherLoginEndFailure(loginInType, exception.code)
                    callback(AppLoginByThirdPartyAction.Failure(exception))
                }
                is ResponseAction.NeedRiskVerify -> {
                    val verifyActionTicket = responseAction.verifyActionTicket
                    val displayableMsg = responseAction.displayableMsg
                    val verifyParams = responseAction.verifyParams
                    ReportUtils.reportOtherLoginRiskVerifyStart(loginInType)
                    callback(
                        AppLoginByThirdPartyAction.NeedRiskVerify(
                            verifyActionTicket, displayableMsg,
                            AppLoginByThirdPartyRiskVerifyCallback(
                                loginInType, thirdPartyToken, loginType, verifyParams, callback
                            )
                        )
                    )
                }
                is ResponseAction.NeedRiskVerifyAigis -> {
                    val verifyActionTicket = responseAction.verifyActionTicket
                    val verifyParams = responseAction.verifyParams
                    // As in the password flow, captcha-backed risk verification runs through
                    // RiskManager. The success object keeps the token, loginType and verifyParams,
                    // and the failure object only the callback.
                    RiskManager.startGeeTestVerify(verifyActionTicket,
                        loginType.toRiskVerifyActionType(),
                        AppLoginByThirdPartyRiskVerifyAigisCallback(
                            thirdPartyToken, loginType, verifyParams, callback
                        ),
                        AppLoginByThirdPartyRiskVerifyAigisFailure(callback)
                    )
                }
                is ResponseAction.NeedProtectiveBan -> {
                    val displayableMsg = responseAction.displayableMsg
                    callback(AppLoginByThirdPartyAction.NeedProtectiveBan(displayableMsg))
                }
                is ResponseAction.NeedVietnamRealName -> {
                    val realNameParams = responseAction.realNameParams
                    ReportUtils.reportOtherLoginVNRealnameStart(loginInType)
                    callback(
                        AppLoginByThirdPartyAction.NeedVietnamRealName(
                            realNameParams,
                            AppLoginByThirdPartyVietnamRealNameCallback(
                                loginInType, thirdPartyToken, loginType, realNameParams, callback
                            )
                        )
                    )
                }
                is ResponseAction.NeedAccountBan -> {
                    val displayableMsg = responseAction.displayableMsg
                    callback(AppLoginByThirdPartyAction.NeedAccountBan(displayableMsg))
                }
                is ResponseAction.NeedAgeVerifyBan -> {
                    val displayableMsg = responseAction.displayableMsg
                    callback(AppLoginByThirdPartyAction.NeedAgeVerifyBan(displayableMsg))
                }
                is ResponseAction.NeedAgeVerify -> {
                    val needAgeVerifyAction = responseAction
                    callback(
                        AppLoginByThirdPartyAction.NeedAgeVerify(
                            ageGatePayload = needAgeVerifyAction.ageGatePayload,
                            ageGateTime = needAgeVerifyAction.ageGateTime,
                            callback = AppLoginByThirdPartyAgeVerifyCallback(
                                thirdPartyToken = thirdPartyToken,
                                loginType = loginType,
                                callback = callback
                            )
                        )
                    )
                }
                is ResponseAction.AgeGateBlockedAppeal -> {
                    val appealRequestAction = responseAction
                    callback(
                        AppLoginByThirdPartyAction.AgeBlockedNeedAppeal(appealRequestAction.ageGatePayload)
                    )
                }
                is ResponseAction.NeedAgeVerifyOnThirdPartyRegistration -> {
                    // Only this flow handles an age check raised during third-party registration.
                    // Its callback object keeps the token and loginType for the follow-up.
                    val action = responseAction
                    callback(
                        AppLoginByThirdPartyAction.NeedAgeVerifyOnThirdPartyRegistration(
                            ageGatePayload = action.ageGatePayload,
                            callback = AppLoginByThirdPartyAgeVerifyOnRegistrationCallback(
                                thirdPartyToken = thirdPartyToken,
                                loginType = loginType,
                                callback = callback
                            )
                        )
                    )
                }
                else -> {
                    // Any unmatched ResponseAction becomes a Failure with
                    // AccountNetUnExpectedException, so this path also ends in a callback.
                    LogUtils.e("Unexpected response action in appLoginByThirdParty")
                    callback(
                        AppLoginByThirdPartyAction.Failure(
                            AccountNetUnExpectedException(
                                message = "Unexpected response action " +
                                        "in appLoginByThirdParty"
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * The checks run in this order: reactivation, forced email binding, email binding, third-party
     * binding, then success. The first true check wins. Only the email-binding and success
     * branches build and save an account.
     */
    @JvmSynthetic
    internal fun handleAppLoginByThirdPartyEntity(
        loginType: LoginType,
        thirdPartyToken: String,
        entity: AppLoginByThirdPartyEntity,
        callback: (AppLoginByThirdPartyAction) -> Unit,
    ) {
        // Recomputed from loginType because this method can also be called directly, outside
        // appLoginByThirdParty.
        val loginInType = OtherLoginInEvent.fromLoginType(loginType)
        when {
            entity.needReactive() -> {
                ReportUtils.reportOtherLoginEndFailure(loginInType, -10000)
                entity.reactivateActionTicket?.let {
                    callback(AppLoginByThirdPartyAction.NeedReactivate(it))
                }
            }
            // When the caller finishes the forced binding and reports Success,
            // appLoginByThirdParty is started again with the same token and loginType, with
            // verify, real-name and age parameters left at null. A Failure is only reported with
            // code -10000, and the original callback is not invoked.
            entity.needForceBindEmail() -> {
                entity.bindThirdPartyActionTicket?.let {
                    callback(AppLoginByThirdPartyAction.NeedForceBindEmail(it) { ret ->
                        when (ret) {
                            is ForceBindEmailAction.Success -> appLoginByThirdParty(
                                thirdPartyToken, loginType, callback = callback
                            )
                            is ForceBindEmailAction.Failure -> ReportUtils.reportOtherLoginEndFailure(
                                loginInType, -10000
                            )
                        }
                    })
                }
            }
            entity.needBindEmail() -> {
                // Unlike the password and auth ticket handlers, toAccount here also takes the
                // third-party token.
                val account = entity.toAccount(loginType, thirdPartyToken)

                if (account == null) {
                    ReportUtils.reportOtherLoginEndFailure(loginInType, -10000)
                    callback(
                        AppLoginByThirdPartyAction.Failure(
                            AccountNetUnExpectedException(
                                message = "account is null in " + this@LoginManager::class.java.simpleName
                            )
                        )
                    )
                    return
                }
                // This branch reports the bind-email open event rather than a login end. The
                // account is saved as current before the caller receives NeedBindEmail, which
                // passes false as its third argument.
                ReportUtils.reportOtherLoginBindEmailOpen(loginInType)
                // 登录成功后也要保存新的登录信息
                AccountManager.updateCurrentAccountAndSignInHistory(account)
                entity.bindEmailActionTicket?.let {
                    callback(AppLoginByThirdPartyAction.NeedBindEmail(account, it, false))
                }
            }
            // No account is built or saved on this branch. Only the bind-third-party open event is
            // reported before the caller gets the ticket.
            entity.needBindThirdParty() -> {
                ReportUtils.reportOtherLoginBindThirdOpen(loginInType)
                entity.bindThirdPartyActionTicket?.let {
                    callback(AppLoginByThirdPartyAction.NeedBindThirdParty(it))
                }
            }
            else -> {
                val account = entity.toAccount(loginType, thirdPartyToken)
                if (account == null) {
                    ReportUtils.reportOtherLoginEndFailure(loginInType, -10000)
                    callback(
                        AppLoginByThirdPartyAction.Failure(
                            AccountNetUnExpectedException(
                                message = "account is null in " + this@LoginManager::class.java.simpleName
                            )
                        )
                    )
                    return
                }
                // isNewUser is true only when actionType equals "regist_by_third_party" exactly;
                // any other value gives false.
                val isNewUser = entity.actionType == "regist_by_third_party"
                ReportUtils.reportOtherLoginEndSuccess(loginInType)
                // Third-party sign-ins update the current account and history but, unlike password
                // login, save no last signed-in user name.
                AccountManager.updateCurrentAccountAndSignInHistory(account)
                callback(AppLoginByThirdPartyAction.Success(account, isNewUser))
            }
        }
    }

    /**
     * 使用认证票据登录
     * @param authTicket 通过二方授权拿到的ticket
     * @param aigisParam 滑块或者手机短信验证码通过后获得的aigis参数
     * @param verifyParam 通过验证后拿到的二次校验参数
     * @param realNameParam 通过实名认证后获得的数据
     * @param callback 登录的回调
     */
    @JvmSynthetic
    public fun appLoginByAuthTicket(
        authTicket: String,
        loginType: LoginType,
        aigisParam: String? = null,
        verifyParam: String? = null,
        realNameParam: String? = null,
        ageTicketParam: String? = null,
        callback: (AppLoginByAuthTicketAction) -> Unit,
    ) {
        // Auth ticket login reports under the same OtherLoginInEvent categories as third-party
        // login, derived from loginType.
        val loginInType = OtherLoginInEvent.fromLoginType(loginType)
        ReportUtils.reportOtherLoginApiCall(loginInType)

        val service =
            getPassportApiService(AppLoginByAuthTicketService(callback)) ?: return

        // Same optional debug header as password login: it is added only when the provider exists
        // and its flag is true.
        val extraHeaders = HashMap<String, String>()
        SignInDebugHelper.closeCaptchaFlagProvider?.let {
            if (it.closeCaptchaFlag) {
                extraHeaders["x-rpc-auto_test"] = "true"
            }
        }

        val headers = RequestUtils.createHeaders(
            aigisParam = aigisParam,
            verifyParam = verifyParam,
            realNameParam = realNameParam,
            ageTicketParam = ageTicketParam,
            extraHeaders = extraHeaders
        )

        // The auth ticket, sent as given, is the only body field and the only input to the sign.
        val params = hashMapOf("ticket" to authTicket)

        val defaultSignInResponse = service.appLoginByAuthTicket(
            headers = headers,
            sign = RequestUtils.createSign(params),
            body = RequestUtils.createBody(params)
        )
        // As above, each ResponseAction kind maps to one AppLoginByAuthTicketAction, a
        // caller-driven follow-up, or a RiskManager flow.
        handleResponse(defaultSignInResponse.dispatchDefault()) { responseAction ->
            when (responseAction) {
                is ResponseAction.GetEntitySuccess -> {
                    val entity = responseAction.entity
                    handleAppLoginByAuthTicketEntity(loginType, entity, callback)
                }
                is ResponseAction.Failure -> {
                    val exception = responseAction.exception
                    callback(AppLoginByAuthTicketAction.Failure(exception))
                }
                is ResponseAction.NeedRiskVerify -> {
                    val verifyActionTicket = responseAction.verifyActionTicket
                    val displayableMsg = responseAction.displayableMsg
                    val verifyParams = responseAction.verifyParams
                    ReportUtils.reportOtherLoginRiskVerifyStart(loginInType)
                    callback(
                        AppLoginByAuthTicketAction.NeedRiskVerify(
                            verifyActionTicket, displayableMsg,
                            AppLoginByAuthTicketRiskVerifyCallback(
                                loginInType, authTicket, loginType, verifyParams, callback
                            )
                        )
                    )
                }
                is ResponseAction.NeedRiskVerifyAigis -> {
                    val verifyActionTicket = responseAction.verifyActionTicket
                    val verifyParams = responseAction.verifyParams
                    RiskManager.startGeeTestVerify(verifyActionTicket,
                        loginType.toRiskVerifyActionType(),
                        AppLoginByAuthTicketRiskVerifyAigisCallback(
                            authTicket, loginType, verifyParams, callback
                        ),
                        AppLoginByAuthTicketRiskVerifyAigisFailure(callback)
                    )
                }
                is ResponseAction.NeedProtectiveBan -> {
                    val displayableMsg = responseAction.displayableMsg
                    callback(AppLoginByAuthTicketAction.NeedProtectiveBan(displayableMsg))
                }
                is ResponseAction.NeedVietnamRealName -> {
                    val realNameParams = responseAction.realNameParams
                    ReportUtils.reportOtherLoginVNRealnameStart(loginInType)
                    callback(
                        AppLoginByAuthTicketAction.NeedVietnamRealName(
                            realNameParams,
                            AppLoginByAuthTicketVietnamRealNameCallback(
                                loginInType, authTicket, loginType, realNameParams, callback
                            )
                        )
                    )
                }
                is ResponseAction.TokenInvalid -> {
                    // TokenInvalid appears only in this flow. It is turned into a Failure with
                    // code -100 and a fixed message rather than a distinct action.
                    callback(
                        AppLoginByAuthTicketAction.Failure(
                            AccountNetUnExpectedException(
                                -100,
                                "Unexpected token invalid in appLoginByAuthTicket"
                            )
                        )
                    )
                }
                is ResponseAction.NeedAccountBan -> {
                    val displayableMsg = responseAction.displayableMsg
                    callback(AppLoginByAuthTicketAction.NeedAccountBan(displayableMsg))
                }
                is ResponseAction.NeedAgeVerifyBan -> {
                    val displayableMsg = responseAction.displayableMsg
                    callback(AppLoginByAuthTicketAction.NeedAgeVerifyBan(displayableMsg))
                }
                is ResponseAction.AgeGateBlockedAppeal -> {
                    val appealRequestAction = responseAction
                    callback(
                        AppLoginByAuthTicketAction.AgeBlockedNeedAppeal(appealRequestAction.ageGatePayload)
                    )
                }
                is ResponseAction.NeedAgeVerify -> {
                    val needAgeVerifyAction = responseAction
                    callback(
                        AppLoginByAuthTicketAction.NeedAgeVerify(
                            ageGatePayload = needAgeVerifyAction.ageGatePayload,
                            ageGateTime = needAgeVerifyAction.ageGateTime,
                            callback = AppLoginByAuthTicketAgeVerifyCallback(
                                authTicket = authTicket,
                                loginType = loginType,
                                callback = callback
                            )
                        )
                    )
                }
                else -> {
                    callback(
                        AppLoginByAuthTicketAction.Failure(
                            AccountNetUnExpectedException(
                                message = "Unexpected response action " +
                                        "in appLoginByAuthTicket"
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Uses the same order as the password handler: reactivation first, then email binding, then
     * success. toAccount needs only loginType here, so no token is passed in.
     */
    @JvmSynthetic
    internal fun handleAppLoginByAuthTicketEntity(
        loginType: LoginType,
        entity: AppLoginByAuthTicketEntity,
        callback: (AppLoginByAuthTicketAction) -> Unit,
    ) {
        val loginInType = OtherLoginInEvent.fromLoginType(loginType)
        when {
            // Reported as a login end failure with code -10000. Nothing is saved before the
            // reactivation ticket goes to the caller.
            entity.needReactive() -> {
                ReportUtils.reportOtherLoginEndFailure(loginInType, -10000)
                entity.reactivateActionTicket?.let {
                    callback(AppLoginByAuthTicketAction.NeedReactivate(it))
                }
            }
            entity.needBindEmail() -> {
                // On the bind-email path, the account is saved as current before the caller is
                // asked to bind, so the sign-in is already recorded.
                val account = entity.toAccount(loginType)

                if (account == null) {
                    ReportUtils.reportOtherLoginEndFailure(loginInType, -10000)
                    callback(
                        AppLoginByAuthTicketAction.Failure(
                            AccountNetUnExpectedException(
                                message = "account is null in " + this@LoginManager::class.java.simpleName
                            )
                        )
                    )
                    return
                }

                ReportUtils.reportOtherLoginBindEmailOpen(loginInType)

                // 登录成功后也要保存新的登录信息
                AccountManager.updateCurrentAccountAndSignInHistory(account)

                entity.bindEmailActionTicket?.let {
                    callback(AppLoginByAuthTicketAction.NeedBindEmail(account, it))
                }
            }
            else -> {
                // A null account is reported with code -10000 and returned as a Failure; the
                // return skips saving and the success report.
                val account = entity.toAccount(loginType)

                if (account == null) {
                    ReportUtils.reportOtherLoginEndFailure(loginInType, -10000)
                    callback(
                        AppLoginByAuthTicketAction.Failure(
                            AccountNetUnExpectedException(
                                message = "account is null in " + this@LoginManager::class.java.simpleName
                            )
                        )
                    )
                    return
                }

                // Success is reported only after the null check. No last signed-in user name is
                // saved, since this flow has no username.
                ReportUtils.reportOtherLoginEndSuccess(loginInType)

                // 登录成功后也要保存新的登录信息
                AccountManager.updateCurrentAccountAndSignInHistory(account)

                callback(AppLoginByAuthTicketAction.Success(account))
            }
        }
    }

    /**
     * 重新激活账号
     * @param reactivateActionTicket 上一次登录接口获得的ticket
     * @param loginType 上一次的登录方式
     * @param thirdPartyToken 第三方用户token，如果是邮箱登录可以为null
     * @param thirdPartySignInTime 获取第三方用户token的时的时间戳，如果是邮箱登录可以为null
     * @param verifyParam 通过验证后拿到的二次校验参数
     * @param realNameParam 通过实名认证后获得的数据
     * @param callback 回调
     */
    @JvmSynthetic
    public fun reactivateAccount(
        reactivateActionTicket: String,
        loginType: LoginType,
        thirdPartyToken: String? = null,
        thirdPartySignInTime: Long? = null,
        verifyParam: String? = null,
        realNameParam: String? = null,
        callback: (ReactivateAccountAction) -> Unit
    ) {
        // The reactivation start report uses the rawType of the risk verify action type derived
        // from loginType.
        val signInType = loginType.toRiskVerifyActionType().rawType
        ReportUtils.reportReactivateStart(signInType)
        val service = getPassportApiService(ReactivateAccountService(callback)) ?: return

        // The x-rpc-acc_reactivate header is always set to "1". No aigis or age ticket parameter
        // is accepted by this method.
        val headers = RequestUtils.createHeaders(
            verifyParam = verifyParam,
            realNameParam = realNameParam,
            extraHeaders = hashMapOf("x-rpc-acc_reactivate" to "1")
        )

        // The body carries only the ticket, which comes from a NeedReactivate action of an earlier
        // login.
        val params = hashMapOf("action_ticket" to reactivateActionTicket)

        val defaultReactiveResponse = service.reactivateAccount(
            headers = headers,
            sign = RequestUtils.createSign(params),
            body = RequestUtils.createBody(params)
        )

        // Unlike the login methods, the response goes to a ReactivateAccountCallback object rather
        // than an inline when. That object holds loginType, thirdPartyToken, thirdPartySignInTime
        // and the caller's callback.
        handleResponse(defaultReactiveResponse.dispatchDefault(), ReactivateAccountCallback(loginType, thirdPartyToken, thirdPartySignInTime, callback))
    }
}
