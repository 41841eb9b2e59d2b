/*
 * Stand-in for the telemetry library's network watcher (the maker's, not served): the uploads of
 * GEN_JNI try the network when they are made, so there is nothing to watch.
 */
package com.landaren.telemetry.net;

public final class NetworkChangeNotifier {
    private static boolean sInitialized;

    private NetworkChangeNotifier() {
    }

    public static void init() {
        sInitialized = true;
    }

    public static void registerToReceiveNotificationsAlways() {
    }
}
