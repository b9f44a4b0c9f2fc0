/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.lansatix.merge2048cube;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.lansatix.merge2048cube.permission.C2D_MESSAGE";
    }

}
