/*
 * Stand-in for the Twitter SDK's entry (the Twitter SDK is an outside service, not rebuilt here):
 * initialize keeps the configuration; no Twitter server is reached.
 */
package com.twitter.sdk.android.core;

public class Twitter {

    private static volatile TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        if (twitterConfig == null) {
            throw new IllegalArgumentException("TwitterConfig must not be null.");
        }
        config = twitterConfig;
    }
}
