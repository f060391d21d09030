/*
 * Handles FingerprintHelper results for FingerprintActivity and its dialog. A success, or an error
 * not handled below, reports through the activity's callback and finishes the activity. A failed
 * match, a lockout or a cancel only changes the dialog, and help hints are only logged. Success
 * uses status "0000000".
 */
package auth.ui;

import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import app.fingerprint.FingerprintHelper;
import core.identity.auth.base.log.AuthLogger;
import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.activity.FingerprintActivity;
import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * 指纹认证结果回调处理器。
 * 处理认证成功、错误、失败等回调事件。
 */
public class ActivityFingerprintCallback implements FingerprintHelper.FingerprintCallback {

    public final FingerprintActivity activity;

    public ActivityFingerprintCallback(FingerprintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceeded(String result) {
        Msg msg = new Msg();
        msg.setStatus("0000000");
        msg.setMsg(activity.getResources().getString(R.string.sdk_finger_auth_success));
        FingerprintActivity.getCallback(activity).onMsgReceived(msg);
        // The message carries the success text, not the string that FingerprintHelper decrypted or
        // stored.
        activity.finish();
    }

    @Override
    public void onHelp(int helpCode, CharSequence helpString) {
        // Unlike FingerprintResultHandler, this does not show help hints in the dialog.
        AuthLogger.log("onAuthenticationHelp helpCode:" + helpCode);
        AuthLogger.log("onAuthenticationHelp helpString:" + helpString);
    }

    @Override
    public void onFailed() {
        // Hides the buttons and shows a retry text. The scan continues, so nothing is reported and
        // the activity stays open.
        FingerprintActivity.getDialog(activity).setButtonLayoutVisible(View.GONE);
        FingerprintActivity.getDialog(activity).changeMessage(activity.getResources().getString(R.string.sdk_finger_auth_fail_retry));
    }

    @Override
    public void onError(int errorCode, CharSequence errString) {
        // The code is stored on the activity first and read back from there below. Codes 7 and 9
        // relabel the negative button. Code 5 hides the buttons. Other codes finish the activity
        // and go to the callback.
        FingerprintActivity.setErrorCode(activity, errorCode);
        AuthLogger.log("onAuthenticationError:" + errorCode);

        if (FingerprintActivity.getErrorCode(activity) == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || FingerprintActivity.getErrorCode(activity) == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
            // No result is sent here; the activity stays open with the relabelled button.
            FingerprintActivity.getDialog(activity).changeNegativeButtonText(activity.getResources().getString(R.string.sdk_finger_confirm));
        } else if (FingerprintActivity.getErrorCode(activity) == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            FingerprintActivity.getDialog(activity).setButtonLayoutVisible(View.GONE);
            // A cancel keeps the activity open with its buttons hidden and a prompt text, and it
            // is not reported.
            FingerprintActivity.getDialog(activity).changeMessage(activity.getResources().getString(R.string.sdk_auth_finger));
        } else {
            activity.finish();
            FingerprintActivity.getCallback(activity).onError(String.valueOf(errorCode), String.valueOf(errString));
        }
    }

}
