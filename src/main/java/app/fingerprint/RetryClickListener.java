/*
 * Handles a FingerprintCheck dialog button. It always dismisses the dialog first, then opens
 * fingerprint settings for action "-3"; every other action reports a user cancel with code "-1".
 * The action strings are the same values as getAvailability's codes, where "-3" means no enrolled
 * fingerprint.
 */
package app.fingerprint;

import android.view.View;

import com.sdk.interaction.interactionidentity.R;

/**
 * 指纹认证对话框重试/操作按钮监听器。
 * 根据不同的状态执行不同的操作。
 */
public class RetryClickListener implements View.OnClickListener {

    public final FingerprintCheck host;
    public final String action;

    public RetryClickListener(FingerprintCheck host, String action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        FingerprintCheck.dismissDialogOf(host);
        if (action.equals("-1")) {
            FingerprintCheck.getResultCallback().onError("-1", FingerprintCheck.getAppContext().getResources().getString(R.string.sdk_user_cancel_operation));
        } else if (action.equals("-2")) {
            FingerprintCheck.getResultCallback().onError("-1", FingerprintCheck.getAppContext().getResources().getString(R.string.sdk_user_cancel_operation));
        } else if (action.equals("-3")) {
            FingerprintCheck.startFingerprintSettingsOf(host);
        } else {
            FingerprintCheck.getResultCallback().onError("-1", FingerprintCheck.getAppContext().getResources().getString(R.string.sdk_user_cancel_operation));
        }
    }

}
