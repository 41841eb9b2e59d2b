/*
 * Declares the Retrofit interfaces of the passport server: sign-in and reactivation, tokens,
 * cross-login URLs, action and auth tickets, the age gate and risk checks, plus the small response
 * types that only these calls use. Each method returns an RxJava Observable, so nothing is sent
 * until it is subscribed. The two @HeaderMap parameters are merged into one request's headers,
 * which keeps the common headers and the body signature apart. Most calls wrap the body in
 * Retrofit's Response so callers can read the HTTP status; getBySToken, verifyCookieToken,
 * verifyLToken and getActionTicketBySToken return the CommonResponse alone.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AgeTicketEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByAuthTicketEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByPasswordEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByThirdPartyEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetActionTicketInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ReactivateAccountEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty.ThirdPartySignInEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.token.GetByOldTokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.token.VerifySTokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.AigisEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.vnrealname.ConfirmVNWebviewRealnameEntity
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/*
 * The passport server's endpoints. Every call takes the common headers and, where it has a body,
 * the signature header of that body.
 */

internal interface PassportApiService {
    /**
     * The caller builds both the body and its signature; the service only carries them.
     */
    @POST("api/passport/app/loginByPassword")
    fun appLoginByPassword(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap sign: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<AppLoginByPasswordEntity>>>

    @POST("api/passport/app/loginByAuthTicket")
    fun appLoginByAuthTicket(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap sign: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<AppLoginByAuthTicketEntity>>>

    @POST("api/passport/app/loginByThirdParty")
    fun appLoginByThirdParty(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap sign: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<AppLoginByThirdPartyEntity>>>

    @POST("api/passport/app/reactivateAccount")
    fun reactivateAccount(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap sign: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<ReactivateAccountEntity>>>

    /**
     * The age-gate config comes back as an untyped map, so callers read its keys by name.
     */
    @POST("api/age-gate/config")
    fun getConfig(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap signMap: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<Map<String, Any?>>>>

    /**
     * Takes headers only, with no body or signature; TorvoVexNonUI.confirmVNWebviewRealname puts
     * the sToken cookie in them.
     */
    @POST("api/passport/vn/confirmRealname")
    fun confirmVNWebviewRealname(
        @HeaderMap headers: Map<String, String>,
    ): Observable<Response<CommonResponse<ConfirmVNWebviewRealnameEntity>>>

    /**
     * Binding is done with the sToken of the signed-in account, so its headers must carry that
     * cookie.
     */
    @POST("api/passport/thirdParty/bindBySToken")
    fun bindThirdPartyBySToken(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap sign: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<ThirdPartySignInEntity>>>
}

/**
 * Where a call returns the CommonResponse without the Response wrapper, a non-2xx HTTP status
 * reaches the subscriber as an error, not as a value.
 */
internal interface TokenApiService {
    @POST("api/passport/token/getBySToken")
    fun getBySToken(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap sign: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<CommonResponse<GetByOldTokenEntity>>

    /**
     * A GET with headers only; the sToken to verify travels in them.
     */
    @GET("api/passport/token/verifySToken")
    fun verifySToken(
        @HeaderMap headers: Map<String, String>,
    ): Observable<Response<CommonResponse<VerifySTokenEntity>>>

    @POST("api/passport/token/getByGameToken")
    fun getByGameToken(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap sign: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<GetByOldTokenEntity>>>

    @GET("api/passport/token/verifyCookieToken")
    fun verifyCookieToken(
        @HeaderMap headers: Map<String, String>,
    ): Observable<CommonResponse<Any>>

    @GET("api/passport/token/verifyLToken")
    fun verifyLToken(
        @HeaderMap headers: Map<String, String>,
    ): Observable<CommonResponse<Any>>

    @POST("api/passport/token/getActionTicketBySToken")
    fun getActionTicketBySToken(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap sign: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<CommonResponse<ActionTicketEntity>>

    /**
     * TorvoVexNonUI.signOut calls this with the sToken cookie headers and ignores the Any body,
     * acting only on success or failure.
     */
    @POST("api/passport/token/logout")
    fun logout(
        @HeaderMap headers: Map<String, String>,
    ): Observable<Response<CommonResponse<Any>>>
}

/** The ticket of an action the sToken allows, with the user facts it carries. */
internal data class ActionTicketEntity(
    @SerializedName("ticket") val ticket: String?,
    @SerializedName("user_info") val userInfo: Map<String, Any?>?,
)

/**
 * Also works from the sToken. url is non-null in Kotlin, but Gson can still leave it null when the
 * field is missing from the JSON.
 */
internal interface PassportTokenApi {
    @POST("api/passport/token/crossLoginUrl")
    fun getCrossTokenUrlBySToken(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap sign: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<CrossTokenUrlEntity>>>
}

/** A URL that signs the page in with the current account. */
internal data class CrossTokenUrlEntity(@SerializedName("url") val url: String)

/**
 * Verifier calls: action ticket info, auth tickets made for other apps, and the age-gate tickets.
 */
internal interface VerifierApi {
    @POST("api/passport/verifier/getActionTicketInfo")
    fun getActionTicketInfo(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap sign: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<GetActionTicketInfoEntity>>>

    @POST("api/passport/verifier/createAuthTicketBySToken")
    fun createAuthTicketBySToken(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap sign: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<AuthTicketEntity>>>

    /**
     * The only GET here with a query value; when payload is null, Retrofit leaves it out of the
     * URL.
     */
    @GET("api/age-gate/user/loadTicket")
    fun loadTicket(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap signMap: Map<String, String>,
        @Query("payload") payload: String?,
    ): Observable<Response<CommonResponse<AgeTicketEntity>>>

    /**
     * Update and resend both send a signed body and get the same AgeTicketEntity back.
     */
    @POST("api/age-gate/user/updateTicket")
    fun updateTicket(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap signMap: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<AgeTicketEntity>>>

    @POST("api/age-gate/user/resendEmail")
    fun resendEmail(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap signMap: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<AgeTicketEntity>>>
}

/** An auth ticket made for another app, with the user it signs in. */
internal data class AuthTicketEntity(
    @SerializedName("ticket") val authTicket: String,
    @SerializedName("user_info") val userInfoEntity: UserInfoEntity?,
)

/**
 * Risk checks come in two steps: createGeetest returns the challenge data as AigisEntity, and
 * verifyGeetest sends back the solved one.
 */
internal interface RiskVerifyService {
    @POST("api/passport/risk/createGeetest")
    fun createGeetest(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap sign: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<AigisEntity>>>

    @POST("api/passport/risk/verifyGeetest")
    fun verifyGeetest(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap sign: Map<String, String>,
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<Any>>>
}
