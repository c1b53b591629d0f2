/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.ixvavel.IxvavelMobileApp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixvavel.IxvavelMobileApp.permission.C2D_MESSAGE";
    }
}
