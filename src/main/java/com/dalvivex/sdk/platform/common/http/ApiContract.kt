/*
 * The calls each screen's model makes on the account server, one interface per concern, so a model
 * offers only what its screen uses.
 */
package com.dalvivex.sdk.platform.common.http

import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import okhttp3.RequestBody
import rx.Observable

/**
 * Only groups the nested interfaces and declares no calls of its own.
 */
interface ApiContract {

    interface AccountLogin {
        /**
         * challenge, seccode and validate are nullable, so a login can be sent without them.
         */
        fun login(
            account: String?, password: String?, deviceId: String?,
            challenge: String?, seccode: String?, validate: String?
        ): Observable<PhoneLoginEntity>
    }

    interface RiskyCheck {
        fun check(actionType: String?, apiName: String?, email: String?, mobile: String?, username: String?): Observable<RiskyCheckEntity>
    }

    interface AccountBinding {
        /**
         * The reply is typed Any, so a caller can only rely on it finishing or failing.
         */
        fun bind(body: RequestBody): Observable<Any>
    }

    interface GuestLogin {
        /**
         * The caller builds the whole body, unlike the parameter-list calls.
         */
        fun guestLogin(body: RequestBody): Observable<GuestLoginEntity>
    }

    interface ThirdPartyLogin {
        /**
         * These replies come wrapped in Result, so a subscriber such as
         * AgeGatePaymentProgressSubscribe can read the headers and detect a missing body; token is
         * non-null, platType may be null.
         */
        fun thirdPartyLoginV2(platType: String?, token: String): Observable<Result<BaseResponse<ThirdPartyLoginEntity>>>
    }

    interface LoadTicket {
        fun ageLoadTicket(payload: String?): Observable<Result<BaseResponse<AgeTicketEntity>>>
    }

    interface Pay {
        /**
         * amount is the only non-null parameter here.
         */
        fun createOrder(
            country: String?, gameOrderId: String?, payPlat: String?, payType: String?, currency: String?,
            amount: Int, productId: String?, productName: String?, notifyUrl: String?, goodsPlat: String?,
            bizMeta: String?, expend: String?,
        ): Observable<CreateOrderEntity>

        /**
         * txid and oder_no are arrays, so one verify can carry several orders.
         */
        fun payVerify(txid: Array<String>, oder_no: Array<String>, receipt: String?, receipt_sign: String?): Observable<PayVerifyEntity>
    }
}
