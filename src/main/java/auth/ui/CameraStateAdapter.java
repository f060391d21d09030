/*
 * Bridges camera engine callbacks into CameraActivity: each preview frame goes to the activity's
 * frame handler, a successful open sets the preview size and re-runs the preview layout, and an
 * open failure reports code0000021 to the activity listener and closes the activity.
 */
package auth.ui;

import android.graphics.Point;
import android.hardware.Camera;

import com.sdk.interaction.interactionidentity.activity.CameraActivity;

import sdk.config.SdkConstants;
import sdk.config.camera.CameraEngine;
import sdk.config.camera.CameraUtils;

/**
 * 相机状态适配器
 * 处理相机打开、错误和预览帧数据的回调
 */
public class CameraStateAdapter implements CameraEngine.CameraListener {
    public final CameraActivity activity;

    public CameraStateAdapter(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void justOneCamera() {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        CameraActivity.getFrameHandler(activity).handleFrame(data);
    }

    @Override
    public void openCameraError(Exception e) {
        CameraActivity.getListener(activity).onError(SdkConstants.RequestKeys.ErrorCodes.code0000021, 
            "摄像头打开异常:" + e.getMessage());
        // finish comes after the error report, so the listener hears of the failure before the
        // activity closes.
        activity.finish();
    }

    @Override
    public void openCameraSucceed(Camera camera, int screenWidth) {
        // Requests a fixed 640x480 preview before adjustPreview runs, the same layout step
        // LayoutListener repeats on every layout pass.
        CameraUtils.setPreviewSize(new Point(640, 480), camera);
        CameraActivity.adjustPreview(activity);
    }
}
