/*
 * Dialog button handler that asks the fingerprint activity to retry; unlike CancelDialogListener,
 * it does not call cancel on the dialog itself.
 */
package auth.ui;

import android.content.DialogInterface;

import com.sdk.interaction.interactionidentity.activity.FingerprintActivity;

/**
 * 重试对话框监听器
 * 点击时让指纹页面重新开始
 */
public class RetryDialogListener implements DialogInterface.OnClickListener {
    public final FingerprintActivity activity;

    public RetryDialogListener(FingerprintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.retry();
    }
}
