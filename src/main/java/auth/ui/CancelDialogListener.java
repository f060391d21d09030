/*
 * Dialog button handler that cancels the dialog and then hands control to the fingerprint
 * activity's back-press handling, so the button acts like pressing Back once the dialog is gone.
 */
package auth.ui;

import android.content.DialogInterface;

import com.sdk.interaction.interactionidentity.activity.FingerprintActivity;

/**
 * 取消对话框监听器
 * 取消对话框并返回上一页
 */
public class CancelDialogListener implements DialogInterface.OnClickListener {
    public final FingerprintActivity activity;

    public CancelDialogListener(FingerprintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.onBackPressed();
    }
}
