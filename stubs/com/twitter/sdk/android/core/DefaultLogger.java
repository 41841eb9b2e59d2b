/*
 * Stand-in for the Twitter SDK's logger (the Twitter SDK is an outside service, not rebuilt here):
 * it keeps the level it is given. Only the members the SDK calls.
 */
package com.twitter.sdk.android.core;

public class DefaultLogger {

    final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
