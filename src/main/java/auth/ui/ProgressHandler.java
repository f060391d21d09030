/*
 * Drives the progress animation: each 202 message adds 2.5 to the bar and schedules the next 202
 * 100 ms later. Starting from 0, the bar reaches 100 after 40 ticks, about 4 seconds. The loop
 * keeps going until pending 202 messages are removed, as LivenessCallback does.
 */
package auth.ui;

import android.os.Handler;
import android.os.Message;

import com.sdk.interaction.interactionidentity.activity.CameraActivity;

/**
 * 进度处理器
 * 管理活体检测进度显示的消息处理
 */
public class ProgressHandler implements Handler.Callback {
    public final CameraActivity activity;

    public ProgressHandler(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 202:
                CameraActivity.getProgressView(activity).setProgress(CameraActivity.getProgressView(activity).getProgress() + 2.5f);
                CameraActivity.getHandler(activity).sendEmptyMessageDelayed(202, 100L);
                break;
        }
        return true;
    }
}
