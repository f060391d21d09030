/*
 * Runs one fingerprint check behind a FingerprintDialog and reports the result through
 * VerifyLauncher's shared callback. onCreate reads the strategy and builds the dialog, then retry
 * picks the platform path: BiometricHelper from Android 9, or FingerprintHelper with an
 * availability check before that. The static accessors let the listener and callback objects from
 * auth.ui share the dialog and errorCode with this activity. Back and the not-enrolled path both
 * end as a cancel by the user with code -1.
 */
package com.sdk.interaction.interactionidentity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.widgets.FingerprintDialog;
import com.unionpay.fasteid.utils.UPException;

import app.fingerprint.BiometricHelper;
import app.fingerprint.FingerprintHelper;
import app.ta.bridge.VerifyLauncher;
import auth.ui.ActivityBiometricCallback;
import auth.ui.ActivityFingerprintCallback;
import auth.ui.CancelDialogListener;
import auth.ui.FingerprintButtonListener;
import auth.ui.RetryDialogListener;
import sdk.config.SdkConstants;

/**
 * The fingerprint step: BiometricPrompt from Android 9, FingerprintManager before. Registration and
 * update (strategy 2 and 5) enrol the fingerprint key, the others check it. The result goes to
 * VerifyLauncher's callback.
 */
public class FingerprintActivity extends Activity {
    private static final String TAG = "FingerprintActivity";
    private FingerprintDialog dialog;
    /**
     * Reset to 0 at each retry; the callback objects set it through setErrorCode.
     */
    private int errorCode;
    /**
     * 0 when the intent carries none; only 2 and 5 change the pre-Android 9 path.
     */
    private int strategy;

    public static String getTag(FingerprintActivity activity) {
        return TAG;
    }

    public static VerifyLauncher.ResultCallback getCallback(FingerprintActivity activity) {
        return VerifyLauncher.callback;
    }

    public static FingerprintDialog getDialog(FingerprintActivity activity) {
        return activity.dialog;
    }

    public static void setErrorCode(FingerprintActivity activity, int code) {
        activity.errorCode = code;
    }

    public static int getErrorCode(FingerprintActivity activity) {
        return activity.errorCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strategy = getIntent().getIntExtra(SdkConstants.RequestKeys.strategy, 0);
        dialog = new FingerprintDialog.Builder(this).setMessage(getString(R.string.sdk_start_auth_finger)).create();
        dialog.setCancelable(false);
        dialog.setPositiveButtonVisible(View.GONE);
        // The cancel button reports -1 through FingerprintButtonListener; retry below may rewire
        // it with another code.
        dialog.getNegativeButton().setOnClickListener(new FingerprintButtonListener(this, "-1"));
        retry();
    }

    /** Starts (again) the fingerprint check. */
    public void retry() {
        // Clearing errorCode and restoring the start message lets a retry begin from a clean state
        // after a failure.
        errorCode = 0;
        dialog.changeMessage(getString(R.string.sdk_start_auth_finger));
        dialog.setButtonLayoutVisible(View.VISIBLE);
        // The dialog is shown only when hidden, because retry also runs while it is up.
        if (!dialog.isShowing()) dialog.show();
        // On Android 9 and later, BiometricHelper runs the check with ActivityBiometricCallback,
        // and none of the availability or key steps below apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BiometricHelper.getInstance().authenticate(this, new ActivityBiometricCallback(this));
            return;
        }
        FingerprintHelper helper = FingerprintHelper.getInstance();
        helper.init(this);
        String availability = helper.getAvailability();
        // Only an empty availability lets the check go on. -3 shows the not-enrolled text and
        // turns the button into add-finger with code -3; any other value shows not supported with
        // code -2.
        if ("-3".equals(availability)) {
            dialog.changeMessage(getString(R.string.sdk_finger_not_enrolled));
            dialog.getNegativeButton().setText(R.string.sdk_add_finger);
            dialog.getNegativeButton().setOnClickListener(new FingerprintButtonListener(this, "-3"));
            return;
        } else if (!availability.isEmpty()) {
            dialog.changeMessage(getString(R.string.sdk_not_support_finger));
            dialog.getNegativeButton().setOnClickListener(new FingerprintButtonListener(this, "-2"));
            return;
        }
        // Strategies 2 and 5 prepare the key first; every other strategy sets mode 2 instead.
        if (strategy == 2 || strategy == 5) {
            helper.prepareKey();
        } else {
            helper.setMode(2);
        }
        // The callback is set before authenticate, so every result from the helper finds a
        // handler.
        helper.setCallback(new ActivityFingerprintCallback(this));
        try {
            helper.authenticate(this);
        } catch (UPException e) {
            dialog.dismiss();
            new AlertDialog.Builder(this).setMessage(e.getMessage()).setCancelable(false)
                    .setPositiveButton(R.string.sdk_btn_retry, new RetryDialogListener(this))
                    .setNegativeButton(R.string.sdk_btn_cancel, new CancelDialogListener(this)).show();
        }
    }

    /** No fingerprint enrolled: opens the system settings to add one, and ends this step as cancelled. */
    public void handleNotEnrolled() {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        // The security settings open in a new task, and this activity finishes right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Going to settings counts as a cancel, so the caller gets -1 and this step is over.
        getCallback(this).onError("-1", getString(R.string.sdk_user_cancel_operation));
        finish();
    }

    @Override
    public void onBackPressed() {
        getCallback(this).onError("-1", getString(R.string.sdk_user_cancel_operation));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Only the pre-Android 9 path used FingerprintHelper, so only that path cancels it here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) FingerprintHelper.getInstance().cancel();
        super.onDestroy();
    }
}
