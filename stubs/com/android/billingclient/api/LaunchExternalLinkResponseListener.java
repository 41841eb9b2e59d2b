/* Part of the Play Billing stand-in (see BillingClient): hears the end of the external link dialog. */
package com.android.billingclient.api;

public interface LaunchExternalLinkResponseListener {
    void onLaunchExternalLinkResponse(BillingResult billingResult);
}
