package com.dalvivex.sdk.platform.common.http

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.Result
import okhttp3.Headers

/**
 * A pay request's subscriber with the loading toast that hands the reply body and its headers
 * (the age-gate payload) to call0; a reply without a body ends in the unknown-host toast.
 */
abstract class AgeGatePaymentProgressSubscribe<T> : OverSeaProgressSubscriber<Result<BaseResponse<T>>>() {

    override fun call(t: Result<BaseResponse<T>>?) {
        val response = t?.response()
        val body = response?.body
        if (body == null) {
            showToast(MultiLangManager.getString("http_unknow_host"))
            return
        }
        call0(body, response.headers())
    }

    abstract fun call0(t: BaseResponse<T>, headers: Headers)
}
