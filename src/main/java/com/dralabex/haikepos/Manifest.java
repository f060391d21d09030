/*
 * Holds the app's custom permission names as compile-time string constants for code lookups.
 */
package com.dralabex.haikepos;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dralabex.haikepos.permission.JPUSH_MESSAGE";
        public static final String bridge = "com.dralabex.haikepos.andpermission.bridge";
    }
}
