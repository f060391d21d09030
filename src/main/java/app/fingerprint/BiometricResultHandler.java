/*
 * Turns BiometricHelper prompt outcomes into results for a FingerprintCheck host. On success, on
 * cancel and on any error other than a cancel, it dismisses the host's dialog and unregisters the
 * foreground listener. In most of these cases it also reports through FingerprintCheck's shared
 * result callback. A failed match is only logged, because the prompt lets the user try again.
 */
package app.fingerprint;

import android.hardware.biometrics.BiometricPrompt;
import android.util.Log;

import app.ta.bridge.TaManager;
import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * 对话框模式生物识别认证结果回调处理器。
 * 处理认证成功、错误、失败、取消等回调事件。
 */
public class BiometricResultHandler implements BiometricHelper.BiometricCallback {

    public final FingerprintCheck host;

    public BiometricResultHandler(FingerprintCheck host) {
        this.host = host;
    }

    @Override
    public void onSucceeded(BiometricPrompt.AuthenticationResult result) {
        FingerprintCheck.dismissDialogOf(host);
        host.unregisterForegroundListener();
        Log.e(FingerprintCheck.getTagOf(host), "auth Success：" + result.toString());

        // A success message is sent only when TaManager reports no TA support; otherwise this
        // method reports nothing.
        if (!TaManager.isTaSupported()) {
            Msg msg = new Msg();
            msg.setStatus("0000000");
            msg.setMsg(FingerprintCheck.getAppContext().getResources().getString(R.string.sdk_finger_auth_success));
            FingerprintCheck.getResultCallback().onMsgReceived(msg);
        }
    }

    @Override
    public void onCancel() {
        host.unregisterForegroundListener();
        // A cancel is reported with status "-1" and the user-cancel text, the same code that
        // RetryClickListener sends.
        FingerprintCheck.getResultCallback().onError("-1", FingerprintCheck.getAppContext().getResources().getString(R.string.sdk_user_cancel_operation));
        FingerprintCheck.dismissDialogOf(host);
        Log.e(FingerprintCheck.getTagOf(host), "clear auth");
    }

    @Override
    public void onFailed() {
        Log.e(FingerprintCheck.getTagOf(host), "auth fail");
    }

    /**
     * A cancel (the app left the foreground) is only logged, so the foreground listener starts
     * authentication again. Any other error ends it as onCancel does, with the error reported.
     */
    @Override
    public void onError(int errorCode, CharSequence errString) {
        Log.e(FingerprintCheck.getTagOf(host), "auth error：" + errorCode);
        Log.e(FingerprintCheck.getTagOf(host), "auth error：" + errString.toString());
        if (errorCode != BiometricPrompt.BIOMETRIC_ERROR_CANCELED) {
            host.unregisterForegroundListener();
            FingerprintCheck.getResultCallback().onError(String.valueOf(errorCode), errString.toString());
            FingerprintCheck.dismissDialogOf(host);
        }
    }

}
