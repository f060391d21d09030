/*
 * Shows one CircleProgressView with three buttons. Each button is wired to its own listener class,
 * and each listener is given this activity so it can act on the ring.
 */
package com.sdk.interaction.interactionidentity.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.widgets.CircleProgressView;

import auth.ui.ProgressFullClickListener;
import auth.ui.ProgressHalfClickListener;
import auth.ui.ProgressResetClickListener;

/**
 * Shows the face screen's progress ring with buttons that set it.
 */
public class DemoActivity extends Activity {
    /**
     * Public so those listeners, which hold only the activity, can reach the ring.
     */
    public CircleProgressView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_demo);
        progressView = findViewById(R.id.sdk_demo_progress);
        findViewById(R.id.sdk_demo_half).setOnClickListener(new ProgressHalfClickListener(this));
        findViewById(R.id.sdk_demo_full).setOnClickListener(new ProgressFullClickListener(this));
        findViewById(R.id.sdk_demo_reset).setOnClickListener(new ProgressResetClickListener(this));
    }
}
