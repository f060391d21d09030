/*
 * Cancel button of PasswordActivity. It reports code "-1" with a fixed literal cancel text through
 * the activity's callback, then finishes the activity.
 */
package auth.ui;

import android.view.View;

import com.sdk.interaction.interactionidentity.activity.PasswordActivity;

/**
 * 密码取消按钮监听器。
 * 用户点击取消时通知取消并关闭 Activity。
 */
public class PasswordCancelListener implements View.OnClickListener {

    public final PasswordActivity activity;

    public PasswordCancelListener(PasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PasswordActivity.getCallback(activity).onError("-1", "用户取消操作");
        activity.finish();
    }

}
