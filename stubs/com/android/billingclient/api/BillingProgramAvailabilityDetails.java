/* Part of the Play Billing stand-in (see BillingClient): an available billing program. */
package com.android.billingclient.api;

public final class BillingProgramAvailabilityDetails {
    private final int billingProgram;

    BillingProgramAvailabilityDetails(int billingProgram) {
        this.billingProgram = billingProgram;
    }

    public int getBillingProgram() {
        return billingProgram;
    }
}
