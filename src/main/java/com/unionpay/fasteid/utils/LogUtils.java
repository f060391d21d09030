/*
 * Writes error and info lines to logcat under one tag; a null message prints as "null".
 */
package com.unionpay.fasteid.utils;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "FastEid";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
