/*
 * Builds and sends the SDK's account, payment and age-gate HTTP requests as RxJava Observables,
 * one method per endpoint. Each method asks ComboNetClient.default() for a request and picks the
 * endpoint, either by a URL id or, for the four age-gate calls, by a full URL built from the
 * ConfigCenter domain. It then shapes the request in withRequestConfig and creates a typed call
 * for the response entity. Every request config except createOrderV2 goes through jsonRequest,
 * which sets the JSON and language headers and then the common headers. Plain methods hand the
 * call to RxJavaObservableAdapter.adapt, while V2 and age-gate methods use adaptResult, which
 * yields Result<BaseResponse<T>> instead of the bare entity.
 */
package com.dalvivex.sdk.platform.common.http

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.net.ICall
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.combo.net.rxadapter.Result
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.CreateMMTEntity
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.FirstPaymentEntity
import com.dalvivex.sdk.platform.entity.GrantEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.dalvivex.sdk.platform.entity.TicketEntity

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import rx.Observable

/**
 * Holds no fields, so each call builds a fresh request and nothing in this object requires the
 * methods to run in a set order.
 */
object AccountService {

    // Posts the JSON body with the language and common headers, plus the risky header when given.
    private fun jsonRequest(
        builder: OkHttpRequestBuilder,
        body: RequestBody,
        lang: String?,
        risky: String? = null
    ): OkHttpRequestBuilder {
        // The value of this chain is not kept; builder itself is what goes on to the risky header
        // and fullCommonHeader below. Since Content-Type says JSON, the body passed in should
        // already hold JSON.
        builder.post(body)
            .headers(
                "Content-Type" to "application/json",
                "Accept" to "application/json",
                "X-Rpc-Language" to lang
            )
        // Null and empty risky values add no header, but a blank value such as a single space is
        // not empty and is still sent. Only login, loginV2, emailCaptcha, sendMobileCaptcha and
        // preGrant pass a risky value.
        if (!risky.isNullOrEmpty()) {
            builder.headers("x-rpc-risky" to risky)
        }
        // Common headers are applied last, after the method's own headers, and the builder that
        // fullCommonHeader returns is what each request config yields.
        return ComboNetClient.fullCommonHeader(builder)
    }

    fun login(
        risky: String?,
        lang: String?,
        body: RequestBody
    ): Observable<PhoneLoginEntity> {
        // Sends the body to the endpoint behind the loginUrl id with the optional risky header;
        // loginV2 sends the same request to the same id.
        val call: ICall<PhoneLoginEntity> = ComboNetClient
            .default()
            .requestWithUrlId("loginUrl")
            .withRequestConfig { jsonRequest(it, body, lang, risky) }
            .newCall(PhoneLoginEntity::class.java)
        // adapt exposes only the parsed PhoneLoginEntity, so callers of this variant do not get
        // the BaseResponse envelope that loginV2 returns.
        return RxJavaObservableAdapter.adapt(call)
    }

    fun loginV2(
        risky: String?,
        lang: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<PhoneLoginEntity>>> {
        val call: ICall<PhoneLoginEntity> = ComboNetClient
            .default()
            .requestWithUrlId("loginUrl")
            .withRequestConfig { jsonRequest(it, body, lang, risky) }
            .newCall(PhoneLoginEntity::class.java)
        // The request is identical to login and only the adapter differs, so the caller gets
        // Result<BaseResponse<PhoneLoginEntity>> and can inspect the wrapped response rather than
        // the bare entity.
        return RxJavaObservableAdapter.adaptResult(call)
    }

    fun createTicket(
        lang: String?,
        body: RequestBody
    ): Observable<TicketEntity> {
        // Exchanges the body for a TicketEntity through the ticketByToken id; no risky header is
        // passed here.
        val call: ICall<TicketEntity> = ComboNetClient
            .default()
            .requestWithUrlId("ticketByToken")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(TicketEntity::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun autoLogin(
        lang: String?,
        body: RequestBody
    ): Observable<PhoneLoginEntity> {
        // Shares the tokenVerify id with autoLoginV2 and, like login, parses a PhoneLoginEntity,
        // so both login paths yield the same entity type.
        val call: ICall<PhoneLoginEntity> = ComboNetClient
            .default()
            .requestWithUrlId("tokenVerify")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(PhoneLoginEntity::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun autoLoginV2(
        lang: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<PhoneLoginEntity>>> {
        val call: ICall<PhoneLoginEntity> = ComboNetClient
            .default()
            .requestWithUrlId("tokenVerify")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(PhoneLoginEntity::class.java)
        return RxJavaObservableAdapter.adaptResult(call)
    }

    fun guestLogin(
        lang: String?,
        body: RequestBody
    ): Observable<GuestLoginEntity> {
        // Uses the guestLoginV2 id even though the result goes through the plain adapt path, so
        // the V2 in the id is independent of the adapter choice.
        val call: ICall<GuestLoginEntity> = ComboNetClient
            .default()
            .requestWithUrlId("guestLoginV2")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(GuestLoginEntity::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun guestBind(
        lang: String?,
        body: RequestBody
    ): Observable<Any> {
        // Any as the response type means the body is not mapped to an entity, so callers get no
        // typed fields back, as with the other Any-typed calls below.
        val call: ICall<Any> = ComboNetClient
            .default()
            .requestWithUrlId("bind")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(Any::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun guestDelete(
        lang: String?,
        body: RequestBody
    ): Observable<Any> {
        val call: ICall<Any> = ComboNetClient
            .default()
            .requestWithUrlId("guestDelete")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(Any::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun createOrder(
        lang: String?,
        body: RequestBody
    ): Observable<CreateOrderEntity> {
        // Plain order creation sends no routing-cluster header; only createOrderV2 can add one.
        val call: ICall<CreateOrderEntity> = ComboNetClient
            .default()
            .requestWithUrlId("createOrder")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(CreateOrderEntity::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun createOrderV2(
        lang: String?,
        cluster: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<CreateOrderEntity>>> {
        // Builds its headers inline instead of calling jsonRequest so it can add the cluster
        // header, which means the risky header is never set on this request.
        val call: ICall<CreateOrderEntity> = ComboNetClient
            .default()
            .requestWithUrlId("createOrder")
            .withRequestConfig {
                it.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
                // Route to a specific cluster only when one is given.
                if (!cluster.isNullOrEmpty()) {
                    it.headers("x-rpc-routing-cluster" to cluster)
                }
                // As in jsonRequest, fullCommonHeader runs after the method's own headers, and its
                // return value is the lambda's last expression and so what the config yields.
                ComboNetClient.fullCommonHeader(it)
            }
            .newCall(CreateOrderEntity::class.java)
        return RxJavaObservableAdapter.adaptResult(call)
    }

    fun payVerify(
        lang: String?,
        body: RequestBody
    ): Observable<PayVerifyEntity> {
        // Posts the body to the verifyReceipt id and parses a PayVerifyEntity through the plain
        // adapter.
        val call: ICall<PayVerifyEntity> = ComboNetClient
            .default()
            .requestWithUrlId("verifyReceipt")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(PayVerifyEntity::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun firstPayment(lang: String?, body: RequestBody): Observable<FirstPaymentEntity> {
        val call: ICall<FirstPaymentEntity> = ComboNetClient
            .default()
            .requestWithUrlId("firstPayment")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(FirstPaymentEntity::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun thirdPartyLogin(
        lang: String?,
        body: RequestBody
    ): Observable<ThirdPartyLoginEntity> {
        // thirdPartyLogin and thirdPartyLoginV2 send identical requests to loginByThirdparty and
        // differ only in adapt versus adaptResult.
        val call: ICall<ThirdPartyLoginEntity> = ComboNetClient
            .default()
            .requestWithUrlId("loginByThirdparty")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(ThirdPartyLoginEntity::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun thirdPartyLoginV2(
        lang: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<ThirdPartyLoginEntity>>> {
        val call: ICall<ThirdPartyLoginEntity> = ComboNetClient
            .default()
            .requestWithUrlId("loginByThirdparty")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(ThirdPartyLoginEntity::class.java)
        return RxJavaObservableAdapter.adaptResult(call)
    }

    fun bindThirdParty(
        lang: String?,
        body: RequestBody
    ): Observable<Any> {
        val call: ICall<Any> = ComboNetClient
            .default()
            .requestWithUrlId("bindThirdParty")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(Any::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun bindEmail(
        lang: String?,
        body: RequestBody
    ): Observable<Any> {
        val call: ICall<Any> = ComboNetClient
            .default()
            .requestWithUrlId("bindEmail")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(Any::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun emailCaptcha(
        risky: String?,
        lang: String?,
        body: RequestBody
    ): Observable<Any> {
        // The captcha senders take a risky value, unlike verifyMobileCaptcha, which posts without
        // one.
        val call: ICall<Any> = ComboNetClient
            .default()
            .requestWithUrlId("mailCaptcha")
            .withRequestConfig { jsonRequest(it, body, lang, risky) }
            .newCall(Any::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun createMMT(lang: String?, body: RequestBody): Observable<CreateMMTEntity> {
        // createMMT and check hit the createMmt and checkMmt ids; nothing here chains them, so any
        // ordering between them lives in the caller.
        val call: ICall<CreateMMTEntity> = ComboNetClient
            .default()
            .requestWithUrlId("createMmt")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(CreateMMTEntity::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun sendMobileCaptcha(
        risky: String?,
        lang: String?,
        body: RequestBody
    ): Observable<Any> {
        val call: ICall<Any> = ComboNetClient
            .default()
            .requestWithUrlId("mobileCaptcha")
            .withRequestConfig { jsonRequest(it, body, lang, risky) }
            .newCall(Any::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun verifyMobileCaptcha(
        lang: String?,
        body: RequestBody
    ): Observable<Any> {
        val call: ICall<Any> = ComboNetClient
            .default()
            .requestWithUrlId("verifyMobileCaptcha")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(Any::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun check(lang: String?, body: RequestBody): Observable<RiskyCheckEntity> {
        val call: ICall<RiskyCheckEntity> = ComboNetClient
            .default()
            .requestWithUrlId("checkMmt")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(RiskyCheckEntity::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun reactivateAccount(
        lang: String?,
        body: RequestBody
    ): Observable<PhoneLoginEntity> {
        // Returns a PhoneLoginEntity, the same type as login and autoLogin, so its result can go
        // through the same handling as a login result.
        val call: ICall<PhoneLoginEntity> = ComboNetClient
            .default()
            .requestWithUrlId("reactivateAccount")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(PhoneLoginEntity::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun preGrant(risky: String?, lang: String?, body: RequestBody): Observable<PreGrantTicketEntity> {
        // preGrant carries the optional risky header and parses a PreGrantTicketEntity, while
        // grant below sends none.
        val call: ICall<PreGrantTicketEntity> = ComboNetClient
            .default()
            .requestWithUrlId("preGrantByTicket")
            .withRequestConfig { jsonRequest(it, body, lang, risky) }
            .newCall(PreGrantTicketEntity::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun grant(lang: String?, body: RequestBody): Observable<GrantEntity> {
        val call: ICall<GrantEntity> = ComboNetClient
            .default()
            .requestWithUrlId("grant")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(GrantEntity::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun ackNewerDevices(lang: String?, body: RequestBody): Observable<Any> {
        // Posts to the otherDeviceAck id and leaves the response untyped as Any.
        val call: ICall<Any> = ComboNetClient
            .default()
            .requestWithUrlId("otherDeviceAck")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(Any::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }

    fun requestParentConsent(lang: String?, body: RequestBody): Observable<Result<BaseResponse<Any>>> {
        // Takes the configured sdkPassportDomainOS URL and drops one trailing question mark, so a
        // value like host? becomes host before the path is appended, while host?? would still keep
        // one.
        val domain = ConfigCenter
            .currentConfig()
            .url("sdkPassportDomainOS")
            .removeSuffix("?")
        // requestUrl takes the full address instead of a URL id, so the endpoint path is fixed in
        // code and only the domain comes from config.
        val call: ICall<Any> = ComboNetClient
            .default()
            .requestUrl("$domain/account/ma-verifier/api/age-gate/user/requestParentConsent")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(Any::class.java)
        // adaptResult with Any keeps the response envelope visible even though the payload itself
        // is untyped.
        return RxJavaObservableAdapter.adaptResult(call)
    }

    fun resendEmail(lang: String?, body: RequestBody): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        // Repeats the domain lookup on each call rather than keeping it in the object, the same as
        // the other age-gate methods.
        val domain = ConfigCenter
            .currentConfig()
            .url("sdkPassportDomainOS")
            .removeSuffix("?")
        val call: ICall<AgeTicketEntity> = ComboNetClient
            .default()
            .requestUrl("$domain/account/ma-verifier/api/age-gate/user/resendEmail")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(AgeTicketEntity::class.java)
        return RxJavaObservableAdapter.adaptResult(call)
    }

    fun updateTicket(lang: String?, body: RequestBody): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        val domain = ConfigCenter
            .currentConfig()
            .url("sdkPassportDomainOS")
            .removeSuffix("?")
        val call: ICall<AgeTicketEntity> = ComboNetClient
            .default()
            .requestUrl("$domain/account/ma-verifier/api/age-gate/user/updateTicket")
            .withRequestConfig { jsonRequest(it, body, lang) }
            .newCall(AgeTicketEntity::class.java)
        return RxJavaObservableAdapter.adaptResult(call)
    }

    fun loadTicket(lang: String?, payload: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        val domain = ConfigCenter
            .currentConfig()
            .url("sdkPassportDomainOS")
            .removeSuffix("?")
        val call: ICall<AgeTicketEntity> = ComboNetClient
            .default()
            .requestUrl("$domain/account/ma-verifier/api/age-gate/user/loadTicket")
            .withRequestConfig {
                // Unlike the other methods this one takes a raw string and builds the body itself;
                // a null payload becomes an empty body with the JSON media type.
                jsonRequest(
                    it,
                    RequestBody.create("application/json".toMediaTypeOrNull(), payload.orEmpty()),
                    lang
                )
            }
            .newCall(AgeTicketEntity::class.java)
        // Like the other age-gate calls, the AgeTicketEntity is returned inside Result and
        // BaseResponse.
        return RxJavaObservableAdapter.adaptResult(call)
    }
}
