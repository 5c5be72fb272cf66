/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.dalsavia.inspire;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.dalsavia.inspire.permission.C2D_MESSAGE";
    }
}
