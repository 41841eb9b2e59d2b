/*
 * Holds the process-wide environment index in one static field, set by setBaseEnv from a name and
 * read by getEnvIndex; it stays 0, DEV, until a name matches.
 */
package com.landaren.hotfix.runtime;

public class Domain {

    public static final int DEV = 0;
    public static final int PRE = 1;
    public static final int RELEASE = 2;
    public static final int SANDBOX = 3;

    private static int sEnv;

    public static int getEnvIndex() {
        return sEnv;
    }

    public static void setBaseEnv(String baseEnv) {
        if (baseEnv.equals("release")) {
            sEnv = RELEASE;
        } else if (baseEnv.equals("dev")) {
            sEnv = DEV;
        } else if (baseEnv.equals("pre")) {
            sEnv = PRE;
        } else if (baseEnv.endsWith("sandbox")) {
            sEnv = SANDBOX;
        }
    }
}
