/* Part of the Play Billing stand-in (see BillingClient): the external link a billing program opens. */
package com.android.billingclient.api;

import android.net.Uri;

public final class LaunchExternalLinkParams {
    private int billingProgram;
    private int linkType;
    private int launchMode;
    private Uri linkUri;

    public int getBillingProgram() {
        return billingProgram;
    }

    public int getLinkType() {
        return linkType;
    }

    public int getLaunchMode() {
        return launchMode;
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final LaunchExternalLinkParams params = new LaunchExternalLinkParams();

        public Builder setBillingProgram(int billingProgram) {
            params.billingProgram = billingProgram;
            return this;
        }

        public Builder setLinkType(int linkType) {
            params.linkType = linkType;
            return this;
        }

        public Builder setLaunchMode(int launchMode) {
            params.launchMode = launchMode;
            return this;
        }

        public Builder setLinkUri(Uri linkUri) {
            params.linkUri = linkUri;
            return this;
        }

        public LaunchExternalLinkParams build() {
            return params;
        }
    }
}
