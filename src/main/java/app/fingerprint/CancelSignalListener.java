/*
 * Forwards cancellation of the CancellationSignal created in BiometricHelper.authenticate to the
 * callback's onCancel. The stored helper is not used in this code.
 */
package app.fingerprint;

import android.os.CancellationSignal;

/**
 * 指纹认证取消信号监听器。
 * 用于通知认证回调用户取消操作。
 */
public class CancelSignalListener implements CancellationSignal.OnCancelListener {

    public final BiometricHelper helper;
    public final BiometricHelper.BiometricCallback callback;

    public CancelSignalListener(BiometricHelper helper, BiometricHelper.BiometricCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

}
