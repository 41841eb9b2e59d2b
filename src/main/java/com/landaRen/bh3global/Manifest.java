/*
 * Holds the name of a custom C2D_MESSAGE permission as a constant.
 */
package com.landaRen.bh3global;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "android.com.miHoYo.bh3global.permission.C2D_MESSAGE";
    }
}
