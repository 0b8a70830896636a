/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.galnovio.magicsquare.mseed;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galnovio.magicsquare.mseed.permission.C2D_MESSAGE";
    }
}
