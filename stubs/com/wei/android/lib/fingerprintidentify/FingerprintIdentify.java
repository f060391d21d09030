// Stand-in for FingerprintIdentify 1.x (not served): identifies over the platform FingerprintManager.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Starts the fingerprint sensor and counts mismatches: each one until the last of maxAvailableTimes is reported
 * with the tries left (and the sensor keeps listening), the last one fails. A locked sensor fails at once.
 */
public class FingerprintIdentify {
    private final BaseFingerprint.FingerprintIdentifyExceptionListener mExceptionListener;
    private FingerprintManager mManager;
    private CancellationSignal mCancellationSignal;
    private BaseFingerprint.FingerprintIdentifyListener mListener;
    private int mMaxTimes, mFailures;
    private boolean mStarted;

    public FingerprintIdentify(Context context, BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
        mExceptionListener = exceptionListener;
        try {
            // Only the platform FingerprintManager is used, unlike the library, which also tries
            // the Samsung and Meizu fingerprint SDKs and uses whichever one the device supports.
            mManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (Throwable e) {
            onException(e);
        }
    }

    private void onException(Throwable e) {
        if (mExceptionListener != null) mExceptionListener.onCatchException(e);
    }

    public boolean isHardwareEnable() {
        try {
            return mManager != null && mManager.isHardwareDetected();
        } catch (Throwable e) {
            onException(e);
            return false;
        }
    }

    public boolean isRegisteredFingerprint() {
        try {
            return mManager != null && mManager.hasEnrolledFingerprints();
        } catch (Throwable e) {
            onException(e);
            return false;
        }
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.FingerprintIdentifyListener listener) {
        if (!isFingerprintEnable()) return;
        mListener = listener;
        mMaxTimes = maxAvailableTimes;
        mFailures = 0;
        mStarted = false;
        authenticate();
    }

    private void authenticate() {
        mCancellationSignal = new CancellationSignal();
        try {
            mManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    mStarted = true;
                    BaseFingerprint.FingerprintIdentifyListener listener = mListener;
                    cancelIdentify();
                    if (listener != null) listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    mStarted = true;
                    mFailures++;
                    if (mListener == null) return;
                    if (mFailures < mMaxTimes) {
                        mListener.onNotMatch(mMaxTimes - mFailures);
                    } else {
                        BaseFingerprint.FingerprintIdentifyListener listener = mListener;
                        cancelIdentify();
                        listener.onFailed(false);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED || mListener == null) return;
                    boolean locked = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                    BaseFingerprint.FingerprintIdentifyListener listener = mListener;
                    boolean started = mStarted;
                    cancelIdentify();
                    if (locked && !started) {
                        listener.onStartFailedByDeviceLocked();
                    } else {
                        listener.onFailed(locked);
                    }
                }
            }, null);
        } catch (Throwable e) {
            onException(e);
        }
    }

    public void cancelIdentify() {
        mListener = null;
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}
