/*
 * The id of this launch of the app, made once per process, which ties together everything the SDK
 * reports during the launch.
 */
package com.landaren.combo.framework;

import java.util.UUID;

public final class LaunchTrace {

    public static final String launchTraceId = UUID.randomUUID().toString();

    private LaunchTrace() {
    }

    public static String getLaunchTraceId() {
        return launchTraceId;
    }
}
