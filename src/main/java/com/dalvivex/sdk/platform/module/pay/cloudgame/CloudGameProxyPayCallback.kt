/*
 * Relays the result of a cloud-game payment: each of the four outcomes is first reported under the
 * "PayEnd" scene, then passed to the callback held by CloudGamePayClient (skipped when it is
 * null), and then clearCallback is called. Every outcome follows that same report, notify, clear
 * order.
 */
package com.dalvivex.sdk.platform.module.pay.cloudgame

import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient

class CloudGameProxyPayCallback : PayCallback {

    @JvmField
    val dataReportClient = BusinessDataReportClient()

    override fun onSuccess(orderId: String?) {
        // A null orderId is reported as an empty string; the failure paths pass no throwable and
        // put code, errMsg and desc into the message text instead.
        dataReportClient.reportSuccess("PayEnd", "cloud game pay success", orderId.orEmpty())
        //callback
        CloudGamePayClient.callback?.onSuccess(orderId)
        CloudGamePayClient.clearCallback()
    }

    override fun onFailed(code: Int, errMsg: String?, desc: String?) {
        val message = "cloud game pay failure | code=$code, errMsg=$errMsg, desc=$desc"
        dataReportClient.reportFailure("PayEnd", null, message)
        //callback
        CloudGamePayClient.callback?.onFailed(code, errMsg, desc)
        CloudGamePayClient.clearCallback()
    }

    override fun onCancel(desc: String?) {
        dataReportClient.reportFailure("PayEnd", null, "cloud game pay cancel | $desc")
        //callback
        CloudGamePayClient.callback?.onCancel(desc)
        CloudGamePayClient.clearCallback()
    }

    override fun onUnknown(desc: String?) {
        dataReportClient.reportFailure("PayEnd", null, "cloud game pay unknown | $desc")
        //callback
        CloudGamePayClient.callback?.onUnknown(desc)
        CloudGamePayClient.clearCallback()
    }
}
