/*
 * Handles FingerprintActivity dialog buttons by action string. "-3" hands off to the activity's
 * handleNotEnrolled. Every other value, including "-1" and "-2", reports a user cancel with code
 * "-1" and finishes the activity. Unlike RetryClickListener, it does not dismiss a dialog itself.
 */
package auth.ui;

import android.view.View;

import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.activity.FingerprintActivity;

/**
 * 指纹认证对话框按钮点击监听器。
 */
public class FingerprintButtonListener implements View.OnClickListener {

    public final FingerprintActivity activity;
    public final String action;

    public FingerprintButtonListener(FingerprintActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action.equals("-1")) {
            FingerprintActivity.getCallback(activity).onError("-1", activity.getResources().getString(R.string.sdk_user_cancel_operation));
            activity.finish();
        } else if (action.equals("-2")) {
            FingerprintActivity.getCallback(activity).onError("-1", activity.getResources().getString(R.string.sdk_user_cancel_operation));
            activity.finish();
        } else if (action.equals("-3")) {
            // On this branch the activity is neither finished nor reported; handleNotEnrolled
            // decides what happens next.
            activity.handleNotEnrolled();
        } else {
            FingerprintActivity.getCallback(activity).onError("-1", activity.getResources().getString(R.string.sdk_user_cancel_operation));
            activity.finish();
        }
    }

}
