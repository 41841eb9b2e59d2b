/* Part of the Play Billing stand-in (see BillingClient): hears the billing config. */
package com.android.billingclient.api;

public interface BillingConfigResponseListener {
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}
