/*
 * Stand-in for the maker's native telemetry library (not rebuilt here). The stand-in natives
 * (GEN_JNI) are plain Java, so there is no native library whose load could be missing.
 */
package com.landaren.telemetry.base;

public class NativeLibraryLoadedStatus {

    public static void checkLoaded(boolean isMainDex) {
    }
}
