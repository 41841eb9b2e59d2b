/*
 * The account server calls the login screens share: guest login, third-party login and the age
 * ticket of a login that needs an age check.
 */
package com.dalvivex.sdk.platform.module.login

import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import okhttp3.RequestBody
import rx.Observable

/**
 * Each call reads the SDK config's language when it is made, so a language change applies from the
 * next request on. Subclasses such as AutoLoginNoticeModel add their own calls next to these.
 */
open class FlexibleLoginModel : BaseMvpModel, ApiContract.GuestLogin, ApiContract.ThirdPartyLogin, ApiContract.LoadTicket {

    /**
     * The request body is built by the caller and passed through unchanged.
     */
    override fun guestLogin(body: RequestBody): Observable<GuestLoginEntity> =
        AccountService.guestLogin(SdkConfig.getInstance().lang, body)

    /**
     * The platform type and access token are signed through completeSign with an empty second map.
     * The reply is wrapped in Result, so the subscriber checks isError itself in onNext.
     */
    override fun thirdPartyLoginV2(platType: String?, token: String): Observable<Result<BaseResponse<ThirdPartyLoginEntity>>> =
        AccountService.thirdPartyLoginV2(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeSign(mapOf("type" to platType, "access_token" to token), emptyMap())
        )

    /**
     * The payload is passed as is, including when it is null.
     */
    override fun ageLoadTicket(payload: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> =
        AccountService.loadTicket(SdkConfig.getInstance().lang, payload)
}
