/* Part of the Play Billing stand-in (see BillingClient): hears a consumption. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
