// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp): its logger, over android.util.Log.
package com.yanzhenjie.nohttp;

import android.util.Log;

public final class Logger {
    private static final String TAG = "NoHttp";

    private Logger() {
    }

    /**
     * Each of these always logs, unlike NoHttp's Logger, which stays silent until setDebug(true).
     */
    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
