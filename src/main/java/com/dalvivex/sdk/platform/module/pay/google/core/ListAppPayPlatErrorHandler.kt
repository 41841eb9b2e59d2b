/*
 * Error handler for the listAppPayPlat request. It logs a warning, reports the failure through the
 * client's dataReportClient, and replaces the error with a ListAppPayPlatFailedException that
 * wraps the original.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.ListAppPayPlatFailedException

import rx.Observable

// listAppPayPlat 失败时上报，并转为 ListAppPayPlatFailedException
class ListAppPayPlatErrorHandler(
    private val client: GooglePayClient
) : (Throwable) -> Observable<out Triple<String, ProductDetailCompat, ListAppPayPlatReply>> {
    override fun invoke(e: Throwable): Observable<out Triple<String, ProductDetailCompat, ListAppPayPlatReply>> {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0,
                    this,
                    e
                ) as Observable<out Triple<String, ProductDetailCompat, ListAppPayPlatReply>>
            }
        }
        // e.message may be null, in which case the log text ends in "null".
        ComboLog.w("[ExternalPayFlow] Step 3 FAILED: listAppPayPlat error: ${e.message}")
        // Logging and reporting run as soon as the handler is invoked, before the wrapping error
        // is emitted downstream.
        client.dataReportClient.reportFailure(
            "ListAppPayPlat",
            e,
            "listAppPayPlat failed: "
        )
        // Wrapping gives downstream code a single exception type for this step while carrying the
        // original throwable inside it.
        return Observable.error(ListAppPayPlatFailedException(e))
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
