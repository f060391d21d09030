/*
 * Recomputes the camera preview layout on every global layout pass of the view tree, using the
 * same adjustPreview step that CameraStateAdapter calls once the camera opens.
 */
package auth.ui;

import android.view.ViewTreeObserver;

import com.sdk.interaction.interactionidentity.activity.CameraActivity;

/**
 * 布局监听器
 * 处理活体检测界面布局的变化
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CameraActivity activity;

    public LayoutListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        CameraActivity.adjustPreview(activity);
    }
}
