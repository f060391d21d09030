/*
 * Loads the native MyJni library and exposes its native sign-key lookup.
 */
package com.dralabex.haikepos;

import android.content.Context;

/**
 * @desc : jni
 */

public class MyJni {
    static {
        System.loadLibrary("MyJni");
    }

    public static native String getSignkey(Context context);
}
