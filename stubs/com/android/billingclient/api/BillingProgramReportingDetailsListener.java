/* Part of the Play Billing stand-in (see BillingClient): hears the reporting details (external transaction token) of a billing program. */
package com.android.billingclient.api;

public interface BillingProgramReportingDetailsListener {
    void onCreateBillingProgramReportingDetailsResponse(BillingResult billingResult, BillingProgramReportingDetails details);
}
