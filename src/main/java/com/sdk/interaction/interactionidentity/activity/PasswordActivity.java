/*
 * Sets up the PIN pad and hands this activity to both the pad's listener and the cancel button's
 * listener. The back key is routed through the cancel button, so back and cancel take the same
 * path.
 */
package com.sdk.interaction.interactionidentity.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.activity.password.PasswordView;

import app.ta.bridge.VerifyLauncher;
import auth.ui.PasswordCancelListener;
import auth.ui.PasswordResultCallback;

/**
 * The six-digit PIN screen; the result (the PIN's SHA-256) goes to VerifyLauncher's callback.
 */
public class PasswordActivity extends Activity {

    /**
     * Returns the static callback held by VerifyLauncher and ignores the activity argument, so
     * every instance sees the same callback.
     */
    public static VerifyLauncher.ResultCallback getCallback(PasswordActivity activity) {
        return VerifyLauncher.callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_password);
        PasswordView passwordView = findViewById(R.id.sdk_password_view);
        passwordView.setPinListener(new PasswordResultCallback(this));
        findViewById(R.id.sdk_password_cancel).setOnClickListener(new PasswordCancelListener(this));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the activity closes only if the cancel listener
        // closes it.
        findViewById(R.id.sdk_password_cancel).performClick();
    }
}
