/*
 * Handles the negative button of the BiometricPrompt built in BiometricHelper.authenticate by
 * calling the callback's onCancel. It ignores the dialog and button index it is passed, and it
 * only stores the helper.
 */
package app.fingerprint;

import android.content.DialogInterface;

/**
 * 指纹认证对话框取消按钮监听器。
 */
public class DialogCancelListener implements DialogInterface.OnClickListener{

    public final BiometricHelper helper;
    public final BiometricHelper.BiometricCallback callback;

    public DialogCancelListener(BiometricHelper helper, BiometricHelper.BiometricCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onCancel();
    }

}
