/*
 * Stand-in for the Messenger URL button that the share code names in Facebook's model package
 * (Facebook's library is served, but its URL button is final, so this is a separate button of the
 * same kind): a titled button that opens a URL, optionally as a Messenger extension.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class SoraShareMessengerURLActionButton extends ShareMessengerActionButton {

    private final Uri url;
    private final boolean isMessengerExtensionURL;

    private SoraShareMessengerURLActionButton(Builder builder) {
        super(builder);
        url = builder.url;
        isMessengerExtensionURL = builder.isMessengerExtensionURL;
    }

    public static final class Builder
            extends ShareMessengerActionButton.Builder<SoraShareMessengerURLActionButton, Builder> {
        private Uri url;
        private boolean isMessengerExtensionURL;

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Builder setIsMessengerExtensionURL(boolean isMessengerExtensionURL) {
            this.isMessengerExtensionURL = isMessengerExtensionURL;
            return this;
        }

        @Override
        public SoraShareMessengerURLActionButton build() {
            return new SoraShareMessengerURLActionButton(this);
        }
    }
}
