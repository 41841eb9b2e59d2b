/*
 * Adapts two lambdas to ICallback. onSuccess passes the message to successCallback, and onFail
 * passes the message and its optional exception to failCallback. The companion factory builds a
 * callback that only logs the outcome, for requests whose result needs no handling.
 */
package com.landaren.astrolabe.core.event

import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.network.ICallback

/**
 * @description: BaseCallback
 */
class BaseCallback(val successCallback: (String) -> Unit, val failCallback: (String, Exception?) -> Unit) :
    ICallback {

    companion object {

        fun getEasyLogCallback() = BaseCallback({
            log.i("easyLogCallback", "request success")
        }, { meseage, e ->
            log.e("easyLogCallback", "request failed: meseage: $meseage, exception: $e")

        })
    }

    override fun onFail(message: String, exception: Exception?) {
        failCallback.invoke(message, exception)
    }

    override fun onSuccess(message: String) {
        successCallback.invoke(message)
    }
}
