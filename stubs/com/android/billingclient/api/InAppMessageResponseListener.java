/* Part of the Play Billing stand-in (see BillingClient): hears the in-app message outcome. */
package com.android.billingclient.api;

public interface InAppMessageResponseListener {
    void onInAppMessageResponse(InAppMessageResult inAppMessageResult);
}
