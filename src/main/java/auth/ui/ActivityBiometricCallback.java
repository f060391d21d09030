/*
 * Handles BiometricHelper prompt results for FingerprintActivity. Success, cancel and every error
 * finish the activity and report through the activity's callback, with status "0000000" on success
 * and "-1" on cancel. A failed match is only logged, which leaves the prompt open for another try.
 */
package auth.ui;

import android.hardware.biometrics.BiometricPrompt;
import android.util.Log;

import app.fingerprint.BiometricHelper;
import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.activity.FingerprintActivity;
import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * Biometric 认证结果回调处理器。
 * 处理 BiometricPrompt 的认证成功、失败、错误、取消等回调事件。
 */
public class ActivityBiometricCallback implements BiometricHelper.BiometricCallback {

    public final FingerprintActivity activity;

    public ActivityBiometricCallback(FingerprintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceeded(BiometricPrompt.AuthenticationResult result) {
        Log.e(FingerprintActivity.getTag(activity), "auth Success：" + result.toString());
        Msg msg = new Msg();
        msg.setStatus("0000000");
        msg.setMsg(activity.getResources().getString(R.string.sdk_finger_auth_success));
        FingerprintActivity.getCallback(activity).onMsgReceived(msg);
        activity.finish();
    }

    @Override
    public void onFailed() {
        Log.e(FingerprintActivity.getTag(activity), "auth fail");
    }

    @Override
    public void onCancel() {
        if (activity != null) {
            // Unlike onSucceeded, this finishes the activity before the callback is told.
            activity.finish();
            FingerprintActivity.getCallback(activity).onError("-1", activity.getResources().getString(R.string.sdk_user_cancel_operation));
        }
        Log.e(FingerprintActivity.getTag(activity), "clear auth");
    }

    /**
     * The prompt has ended: the activity finishes and the error goes to the callback.
     */
    @Override
    public void onError(int errorCode, CharSequence errString) {
        Log.e(FingerprintActivity.getTag(activity), "auth error：" + errorCode);
        Log.e(FingerprintActivity.getTag(activity), "auth error：" + errString.toString());
        // BIOMETRIC_ERROR_CANCELED is not filtered out here, unlike in BiometricResultHandler, so
        // a cancelled prompt also ends the activity.
        activity.finish();
        FingerprintActivity.getCallback(activity).onError(String.valueOf(errorCode), errString.toString());
    }

}
