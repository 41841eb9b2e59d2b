/*
 * Holds one C2D_MESSAGE permission name as a constant for this package.
 */
package android.support.multidex;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "android.com.miHoYo.bh3global.permission.C2D_MESSAGE";
    }
}
