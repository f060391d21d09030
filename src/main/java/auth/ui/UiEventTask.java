/*
 * Applies one detector outcome to CameraActivity, chosen by actionCode. Success clears the running
 * flag, hides the hint and passes the String payload to handleCaptureResult. A face leaving or
 * entering the area shows or hides the hint. Failure, timeout and init failure report an error
 * code to the activity listener and close the activity. Codes not listed are ignored.
 */
package auth.ui;

import android.view.View;

import com.sdk.interaction.interactionidentity.activity.CameraActivity;

import app.liveness.LivenessDetector;
import sdk.config.SdkConstants;

/**
 * UI事件任务
 * 处理活体检测过程中的各种UI事件和状态变化
 */
public class UiEventTask implements Runnable {
    public final CameraActivity activity;
    public final int actionCode;
    public final Object payload;

    public UiEventTask(CameraActivity activity, int actionCode, Object payload) {
        this.activity = activity;
        this.actionCode = actionCode;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (actionCode) {
            case LivenessDetector.RESULT_SUCCESS:
                CameraActivity.setRunning(activity, false);
                CameraActivity.getHintView(activity).setVisibility(View.INVISIBLE);
                // On success the payload must be a String; any other type throws
                // ClassCastException here, while a null payload passes through as null.
                String message = (String) payload;
                CameraActivity.handleCaptureResult(activity, message);
                break;
            case LivenessDetector.RESULT_FAILED:
                // Too-frequent and timeout both use code0000023, and only the message tells them
                // apart.
                CameraActivity.getListener(activity).onError(SdkConstants.RequestKeys.ErrorCodes.code0000023, "SDK操作过于频繁");
                activity.finish();
                break;
            case LivenessDetector.RESULT_TIMEOUT:
                CameraActivity.getListener(activity).onError(SdkConstants.RequestKeys.ErrorCodes.code0000023, "SDK操作超时");
                activity.finish();
                break;
            case LivenessDetector.RESULT_OUT_OF_AREA:
                // The hint appears only when hints are enabled, but it is hidden on face-in-area
                // in every case.
                if (CameraActivity.isHintEnabled(activity)) {
                    CameraActivity.getHintView(activity).setVisibility(View.VISIBLE);
                }
                break;
            case LivenessDetector.RESULT_FACE_IN_AREA:
                CameraActivity.getHintView(activity).setVisibility(View.INVISIBLE);
                break;
            case LivenessDetector.RESULT_INIT_FAILED:
                CameraActivity.getListener(activity).onError(SdkConstants.RequestKeys.ErrorCodes.code0000024, "摄像头控件加载失败");
                activity.finish();
                break;
        }
    }
}
