/* Part of the Play Billing stand-in (see BillingClient): hears the end of a connection attempt. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
