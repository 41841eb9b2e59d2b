/*
 * Stand-in for the telemetry library's native support code (the maker's, not served): the natives
 * are the Java code of GEN_JNI here, so they are always there.
 */
package com.landaren.telemetry.base;

public final class NativeLibraryLoadedStatus {
    private NativeLibraryLoadedStatus() {
    }

    public static void checkLoaded(boolean isMainDex) {
    }
}
