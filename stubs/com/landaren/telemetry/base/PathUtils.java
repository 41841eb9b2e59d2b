/*
 * Stand-in for the telemetry library's native support code (the maker's, not served): remembers
 * the private data folder that the telemetry files would go in.
 */
package com.landaren.telemetry.base;

public final class PathUtils {
    private static String sDataDirectorySuffix;
    private static String sCacheSubDirectory;

    private PathUtils() {
    }

    public static void setPrivateDataDirectorySuffix(String suffix, String cacheSubDir) {
        sDataDirectorySuffix = suffix;
        sCacheSubDirectory = cacheSubDir;
    }

    public static String getDataDirectory() {
        return ContextUtils.getApplicationContext().getDir(sDataDirectorySuffix, 0).getPath();
    }
}
