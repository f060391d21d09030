/*
 * Reacts to FingerprintHelper results while FingerprintCheck shows its dialog. A success, or an
 * error not handled below, closes the dialog, unregisters the foreground listener and reports to
 * FingerprintCheck's shared result callback. Failures, help hints, lockouts and cancels only
 * update the dialog and leave it open. Success uses status "0000000".
 */
package app.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import core.identity.auth.base.log.AuthLogger;
import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * 对话框模式指纹认证结果回调处理器。
 * 处理成功、错误、失败等回调事件，并更新 UI 状态。
 */
public class FingerprintResultHandler implements FingerprintHelper.FingerprintCallback {

    public final FingerprintCheck host;

    public FingerprintResultHandler(FingerprintCheck host) {
        this.host = host;
    }

    @Override
    public void onSucceeded(String result) {
        FingerprintCheck.dismissDialogOf(host);
        host.unregisterForegroundListener();

        Msg msg = new Msg();
        msg.setStatus("0000000");
        msg.setMsg(FingerprintCheck.getAppContext().getResources().getString(R.string.sdk_finger_auth_success));
        FingerprintCheck.getResultCallback().onMsgReceived(msg);
    }

    @Override
    public void onHelp(int helpCode, CharSequence helpString) {
        // A help event is not fatal: scanning goes on, and the dialog shows the hint.
        FingerprintCheck.getDialog().changeMessage(String.valueOf(helpString));
        AuthLogger.log("onAuthenticationHelp helpCode:" + helpCode);
        AuthLogger.log("onAuthenticationHelp helpString:" + helpString);
    }

    @Override
    public void onFailed() {
        // After a failed match the buttons are hidden and a retry text is shown. The scan goes on,
        // so no result is reported.
        FingerprintCheck.getDialog().setButtonLayoutVisible(View.GONE);
        FingerprintCheck.getDialog().changeMessage(FingerprintCheck.getAppContext().getResources().getString(R.string.sdk_finger_auth_fail_retry));
    }

    @Override
    public void onError(int errorCode, CharSequence errString) {
        // Codes 7 and 9 relabel the negative button. Code 5 hides the buttons and changes the
        // text. Other codes end authentication as onSucceeded does, with the error reported.
        FingerprintCheck.setPendingCodeOf(host, errorCode);
        AuthLogger.log("onAuthenticationError:" + errorCode);

        if (FingerprintCheck.getPendingCodeOf(host) == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || FingerprintCheck.getPendingCodeOf(host) == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
            // No result is reported here; the dialog stays open with the relabelled button.
            FingerprintCheck.getDialog().changeNegativeButtonText(FingerprintCheck.getAppContext().getResources().getString(R.string.sdk_finger_confirm));
        } else if (FingerprintCheck.getPendingCodeOf(host) == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            // A cancel is not reported. The dialog stays open with its buttons hidden, and
            // ForegroundListener can show it and start authentication again.
            FingerprintCheck.getDialog().setButtonLayoutVisible(View.GONE);
            FingerprintCheck.getDialog().changeMessage(FingerprintCheck.getAppContext().getResources().getString(R.string.sdk_auth_finger));
        } else {
            FingerprintCheck.dismissDialogOf(host);
            host.unregisterForegroundListener();
            // String.valueOf turns a null errString into "null" instead of throwing.
            FingerprintCheck.getResultCallback().onError(String.valueOf(errorCode), String.valueOf(errString));
        }
    }

}
