package com.sdk.interaction.interactionidentity.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One waiting dialog at a time, shown while a request runs.
 */
public class ProgressDialogUtils {
    private static ProgressDialog dialog;

    public static void init(Context context) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候…");
        dialog.setCancelable(false);
    }

    public static void showDialog() {
        try {
            if (dialog != null && !dialog.isShowing()) dialog.show();
        } catch (RuntimeException e) {
            // a non-activity context cannot show a window; the request goes on without the dialog
            dialog = null;
        }
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
