/* Part of the Play Billing stand-in (see BillingClient): the billing program whose reporting details are asked for. */
package com.android.billingclient.api;

public final class BillingProgramReportingDetailsParams {
    private int billingProgram;

    public int getBillingProgram() {
        return billingProgram;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingProgramReportingDetailsParams params = new BillingProgramReportingDetailsParams();

        public Builder setBillingProgram(int billingProgram) {
            params.billingProgram = billingProgram;
            return this;
        }

        public BillingProgramReportingDetailsParams build() {
            return params;
        }
    }
}
