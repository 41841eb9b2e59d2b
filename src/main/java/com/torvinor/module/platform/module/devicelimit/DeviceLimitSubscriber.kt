/*
 * Unwraps an HTTP result before passing it to a subclass. A null result, a null response or a body
 * that fails the cast each show the same localized toast and stop. Otherwise call0 gets the body
 * and the response headers.
 */
package com.torvinor.module.platform.module.devicelimit

import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.Result
import okhttp3.Headers

abstract class DeviceLimitSubscriber<T> : ProgressSubscriber<Result<BaseResponse<T>>>() {
    override fun call(t: Result<BaseResponse<T>>?) {
        if (t == null) {
            showToast(MultiLangManager.getString("http_unknow_host"))
            return
        }

        val header =
            if (t.response() == null) {
                showToast(MultiLangManager.getString("http_unknow_host"))
                return
            } else {
                t.response()
            }
        val httpResponse: BaseResponse<T>?
        httpResponse = try {
            // A null body, or one that is not a BaseResponse, throws here and becomes null; T is
            // erased, so it is not checked.
            header.body as BaseResponse<T>
        } catch (error: Throwable) {
            null
        }

        if (httpResponse == null) {
            showToast(MultiLangManager.getString("http_unknow_host"))
            return
        }
        call0(httpResponse, header.headers())

    }

    abstract fun call0(t: BaseResponse<T>, headers: Headers)


}
