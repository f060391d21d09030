/*
 * Runs 650 ms after a successful check and notifies the activity listener with a newly built Msg.
 * That Msg carries status code0000000 and the text LivenessCallback was created with, not the
 * server reply. It then closes the activity, or shows the result dialog if the activity is set not
 * to finish on success.
 */
package auth.ui;

import com.sdk.interaction.interactionidentity.activity.CameraActivity;
import com.sdk.interaction.interactionidentity.vo.Msg;

import sdk.config.SdkConstants;

/**
 * 显示结果任务
 * 在检测成功后通知结果，然后关闭页面或显示对话框
 */
public class ShowResultTask implements Runnable {
    public final LivenessCallback owner;

    public ShowResultTask(LivenessCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Msg successMsg = new Msg();
        successMsg.setStatus(SdkConstants.RequestKeys.ErrorCodes.code0000000);
        successMsg.setMsg(owner.message);
        successMsg.setActivity(owner.activity);
        CameraActivity.getListener(owner.activity).onMsgReceived(successMsg);
        
        if (CameraActivity.isFinishOnSuccess(owner.activity)) {
            owner.activity.finish();
        } else {
            CameraActivity.getResultDialog(owner.activity).show();
        }
    }
}
