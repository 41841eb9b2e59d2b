/* Part of the Play Billing stand-in (see BillingClient): the external transaction token of a billing program. */
package com.android.billingclient.api;

public final class BillingProgramReportingDetails {
    private final int billingProgram;
    private final String externalTransactionToken;

    BillingProgramReportingDetails(int billingProgram, String externalTransactionToken) {
        this.billingProgram = billingProgram;
        this.externalTransactionToken = externalTransactionToken;
    }

    public int getBillingProgram() {
        return billingProgram;
    }

    public String getExternalTransactionToken() {
        return externalTransactionToken;
    }
}
