package core.identity.auth.base.log;

import android.util.Log;

/**
 * The SDK's log: every line goes to logcat and into an in-memory buffer, which the signed requests
 * upload as BaseReq.log. The buffer keeps the latest lines only.
 */
public class AuthLogger {
    public static final String TAG = "AuthLogger";
    private static final int MAX_CHARS = 8 * 1024;
    private static final AuthLogger INSTANCE = new AuthLogger();
    private final StringBuilder buffer = new StringBuilder();

    public static AuthLogger getInstance() {
        return INSTANCE;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        INSTANCE.append(tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        INSTANCE.append(tag + ": " + msg);
    }

    public static void record(String msg) {
        log(TAG, msg);
    }

    public static void error(Exception e, String msg) {
        Log.e(TAG, msg, e);
        INSTANCE.append("ERROR " + msg + " (" + e + ")");
    }

    public synchronized String getLogs() {
        return buffer.toString();
    }

    private synchronized void append(String line) {
        buffer.append(line).append('\n');
        if (buffer.length() > MAX_CHARS) buffer.delete(0, buffer.length() - MAX_CHARS);
    }
}
