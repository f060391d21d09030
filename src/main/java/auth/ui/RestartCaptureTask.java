/*
 * Posted by LivenessCallback after a failed check; once its delay elapses it restarts face capture
 * on the owner's activity.
 */
package auth.ui;

import com.sdk.interaction.interactionidentity.activity.CameraActivity;

/**
 * 重新开始采集任务
 * 用于检测失败后重新开始人脸采集
 */
public class RestartCaptureTask implements Runnable {
    public final LivenessCallback owner;

    public RestartCaptureTask(LivenessCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CameraActivity.restartCapture(owner.activity);
    }
}
