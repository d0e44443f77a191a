/*
 * Holds the app's custom permission name TMF_SHARK as a constant for use in code.
 */
package com.tencent.dianhun.wdxk;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String TMF_SHARK = "com.tencent.dianhun.wdxk.permission.TMF_SHARK";

        public permission() {
        }
    }
}
