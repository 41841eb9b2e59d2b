/*
 * Stand-in for the maker's native telemetry library (not rebuilt here): the telemetry module names
 * its private data folder here; the stand-in keeps nothing on disk, so it needs no folder.
 */
package com.landaren.telemetry.base;

public class PathUtils {

    public static void setPrivateDataDirectorySuffix(String suffix, String cacheSubDir) {
    }
}
