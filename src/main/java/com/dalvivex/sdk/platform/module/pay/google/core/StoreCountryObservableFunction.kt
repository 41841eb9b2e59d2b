package com.dalvivex.sdk.platform.module.pay.google.core

import com.torvinor.framework.utils.ComboLog
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import rx.Observable

/**
 * Stores the resolved store country in the flow state, logs and reports the
 * result, and maps the SKU-details observable into `storeCountry to compat` pairs.
 */
internal class StoreCountryObservableFunction(
    private val state: PayFlowState,
    private val client: GooglePayClient,
) : Function1<String, Observable<out Pair<String, ProductDetailCompat>>> {

    /**
     * The country is stored in the flow state even when it is empty.
     */
    override fun invoke(s: String): Observable<out Pair<String, ProductDetailCompat>> {
        state.storeCountry = s
        // Only a non-empty country is reported as a success; an empty one is just logged and the
        // flow carries on.
        if (s.isNotEmpty()) {
            ComboLog.d("[ExternalPayFlow] Step 1 OK: storeCountry=$s")
            client.dataReportClient
                .reportSuccess(
                    "GetBillingConfig",
                    "Billing country resolved",
                    "storeCountry=$s",
                )
        } else {
            ComboLog.d("[ExternalPayFlow] Step 1: continuing with empty country (getBillingConfigAsync failed earlier)")
        }
        // Each emitted product detail is paired with this country, so downstream sees an empty
        // string when the country could not be resolved.
        return state.skuDetailsObservable
            .map(StoreCountryPairMapper(s))
    }
}
