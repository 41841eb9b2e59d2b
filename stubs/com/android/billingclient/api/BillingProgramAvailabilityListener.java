/* Part of the Play Billing stand-in (see BillingClient): hears whether a billing program is available. */
package com.android.billingclient.api;

public interface BillingProgramAvailabilityListener {
    void onBillingProgramAvailabilityResponse(BillingResult billingResult, BillingProgramAvailabilityDetails details);
}
