/*
 * Click handler that sets DemoActivity's progressView to 100 through its public field; the half
 * and reset listeners do the same with 50 and 0.
 */
package auth.ui;

import android.view.View;

import com.sdk.interaction.interactionidentity.activity.DemoActivity;

/**
 * 进度满点击监听器
 * 点击时将进度设置为100
 */
public class ProgressFullClickListener implements View.OnClickListener {
    public final DemoActivity activity;

    public ProgressFullClickListener(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.progressView.setProgress(100.0f);
    }
}
