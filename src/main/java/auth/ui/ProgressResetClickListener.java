/*
 * Click handler that sets DemoActivity's progressView back to 0, the same value LivenessCallback
 * uses when a failed check restarts.
 */
package auth.ui;

import android.view.View;

import com.sdk.interaction.interactionidentity.activity.DemoActivity;

/**
 * 进度重置点击监听器
 * 点击时将进度重置为0
 */
public class ProgressResetClickListener implements View.OnClickListener {
    public final DemoActivity activity;

    public ProgressResetClickListener(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.progressView.setProgress(0.0f);
    }
}
