/*
 * Bridges the system BiometricPrompt callback to a BiometricHelper.BiometricCallback. Each of the
 * three overridden events runs the base implementation and then calls the matching method on the
 * stored callback with the same arguments. BiometricHelper.authenticate builds one adapter per
 * attempt and hands it to the prompt.
 */
package app.fingerprint;

import android.hardware.biometrics.BiometricPrompt;

/**
 * 认证回调适配器。
 * 将 Android 系统的 BiometricPrompt.AuthenticationCallback 事件转发给内部回调。
 */
public class BiometricCallbackAdapter extends BiometricPrompt.AuthenticationCallback {

    public final BiometricHelper helper;
    /**
     * Receives every forwarded event and must be non-null, because each override calls it without
     * a check.
     */
    public final BiometricHelper.BiometricCallback callback;

    public BiometricCallbackAdapter(BiometricHelper helper, BiometricHelper.BiometricCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        callback.onError(errorCode, errString);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        callback.onFailed();
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        callback.onSucceeded(result);
    }

}
