/*
 * Adapts a network callback to typed success and failure handlers, unwrapping BaseResponse and
 * delivering every result on the main thread through a Handler. Transport errors, null responses
 * and unsuccessful responses all reach the two-argument onFailure with an error code.
 */
package com.landaren.combo.common

import android.os.Handler
import android.os.Looper
import com.landaren.combo.net.CommonCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class ComboResponseCallback<T> : CommonCallback<BaseResponse<T>>() {
    /**
     * Bound to the main looper at construction, so posted handlers run on the UI thread whichever
     * thread the response arrives on.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onResponse(response: BaseResponse<T>?) {
        if (m__m?.isRedirect(0) == true) {
            val arguments = arrayOfNulls<Any>(1)
            arguments[0] = response
            m__m?.invocationDispatch(0, this, *arguments)
            return
        }
        when {
            null == response -> handler.post {
                onFailure(RESPONSE_NULL, RuntimeException("request response is null"))
            }
            response.isSuccess() -> handler.post {
                val data = response.data
                onSuccess(data)
            }

            else -> handler.post {
                // Here both status checks failed, and retCode, not code, is passed as the error
                // code.
                onFailure(response.retCode, RuntimeException(response.message()))
            }
        }
    }

    override fun onFailure(t: Throwable) {
        if (m__m?.isRedirect(1) == true) {
            val arguments = arrayOfNulls<Any>(1)
            arguments[0] = t
            m__m?.invocationDispatch(1, this, *arguments)
            return
        }
        handler.post {
            onFailure(REQUEST_PROCESS_ERROR, t)
        }
    }

    abstract fun onSuccess(response: T?)

    abstract fun onFailure(errCode: Int, t: Throwable)

    companion object {
        // Local failures use negative codes: -2 for a transport or processing error, -1 for a null
        // response.
        const val REQUEST_PROCESS_ERROR = -2
        const val RESPONSE_NULL = -1

        // Hotfix redirect hook; when set, calls are dispatched through it
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
