/*
 * Handles the server verdict and errors for CameraActivity, and each entry point first cancels the
 * pending 202 progress tick. Success fills the bar and posts ShowResultTask after 650 ms. Status
 * 0000001 with fewer than two recorded retries resets the bar, shows a toast and posts
 * RestartCaptureTask. Every other status and every error is forwarded to the activity listener and
 * closes the activity.
 */
package auth.ui;

import android.widget.Toast;

import com.sdk.interaction.interactionidentity.activity.CameraActivity;
import com.sdk.interaction.interactionidentity.vo.Msg;

import sdk.config.SdkConstants;

/**
 * 活体检测回调处理器
 * 处理活体检测的成功、失败和重试逻辑
 */
public class LivenessCallback implements CameraActivity.ResultListener {
    public final CameraActivity activity;
    public final String message;

    public LivenessCallback(CameraActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // Removing 202 ends the self-rescheduling loop in ProgressHandler.
        CameraActivity.getHandler(activity).removeMessages(202);
        CameraActivity.getListener(activity).onError(errorCode, errorMessage);
        activity.finish();
    }

    @Override
    public void onMsgReceived(Msg msg) {
        CameraActivity.getHandler(activity).removeMessages(202);
        
        if (!SdkConstants.RequestKeys.ErrorCodes.code0000000.equals(msg.getStatus())) {
            if (SdkConstants.RequestKeys.ErrorCodes.code0000001.equals(msg.getStatus()) && 
                CameraActivity.getRetryCount(activity) < 2) {
                CameraActivity.getProgressView(activity).setProgress(0.0f);
                CameraActivity.incrementRetryCount(activity);
                Toast.makeText(activity.getApplicationContext(), 
                    "检测未通过，请移除口罩眼镜等容易遮挡的物件", Toast.LENGTH_SHORT).show();
                
                // The delay is 0 ms when the activity asks for an immediate retry, otherwise 1800
                // ms before capture restarts.
                long delay = CameraActivity.isRetryImmediate(activity) ? 0L : 1800L;
                CameraActivity.getHandler(activity).postDelayed(new RestartCaptureTask(this), delay);
            } else {
                CameraActivity.getListener(activity).onError(msg.getStatus(), msg.getMsg());
                activity.finish();
            }
            return;
        }
        
        // The bar is set to 100 before the 650 ms wait, so it shows full before the result is
        // reported.
        CameraActivity.getProgressView(activity).setProgress(100.0f);
        CameraActivity.getHandler(activity).postDelayed(new ShowResultTask(this), 650L);
    }
}
