/*
 * Loads the TeeKYC native library when the class initializes, logging success or failure, and
 * exposes one native call taking a command code plus input and output byte buffers.
 */
package io.wellavia.www.kycservice;

import android.util.Log;

public class JniNative {
    public static String logTag = "teekyc";

    static {
        try {
            System.loadLibrary("TeeKYC");
            Log.d(logTag, " load libTeeKYC success!");
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e(logTag, "load libTeeKYC failed ");
        }finally {
            Log.d(logTag, "ca version = 2020.12.04");
        }
    }


    /**
     * Buffer sizes are passed separately from the arrays.
     */
    public static native int teeCommonFun(int command, byte[] inBuffer, int inSize, byte[] outBuffer, int outSize);

}
