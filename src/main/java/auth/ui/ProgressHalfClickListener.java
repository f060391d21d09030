/*
 * Click handler that sets DemoActivity's progressView to 50 by writing through the public field,
 * with no animation step of its own.
 */
package auth.ui;

import android.view.View;

import com.sdk.interaction.interactionidentity.activity.DemoActivity;

/**
 * 进度一半点击监听器
 * 点击时将进度设置为50
 */
public class ProgressHalfClickListener implements View.OnClickListener {
    public final DemoActivity activity;

    public ProgressHalfClickListener(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.progressView.setProgress(50.0f);
    }
}
