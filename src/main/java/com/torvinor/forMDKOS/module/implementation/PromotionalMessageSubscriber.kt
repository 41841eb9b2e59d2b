package com.torvinor.forMDKOS.module.implementation

import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import rx.Subscriber

/**
 * Hears the store's answer to showing its promotional (in-app) messages: the response code is
 * logged and passed to the game as success, a failed launch as an error.
 */
class PromotionalMessageSubscriber(
    private val kibanaData: MutableMap<String, Any>,
    private val callback: PromotionalMessageCallback,
) : Subscriber<Int>() {

    override fun onNext(responseCode: Int) {
        val msg = "showInAppMessages responseCode: $responseCode"
        KibanaDataReportUtils.handleMessage(kibanaData, "Showing promotional message succeed | $msg")
        callback.onSuccess(msg)
    }

    override fun onError(e: Throwable) {
        KibanaDataReportUtils.handleThrowable(kibanaData, e, "Showing promotional message failed | ")
        callback.onError(e.message ?: "showInAppMessages failed")
    }

    override fun onCompleted() {
    }
}
