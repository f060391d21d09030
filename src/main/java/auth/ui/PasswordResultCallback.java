/*
 * Receives the PIN from the keypad and replaces it with HexUtil.hash of the PIN. It sends that
 * value as the message of a status "0000000" result through PasswordActivity's callback, then
 * finishes the activity. The raw PIN is not passed on.
 */
package auth.ui;

import app.keyboard.PinListener;
import com.sdk.interaction.interactionidentity.activity.PasswordActivity;
import com.sdk.interaction.interactionidentity.utils.HexUtil;
import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * 密码认证结果回调处理器。
 * 用户输入 PIN 后，哈希密码并通知监听器。
 */
public class PasswordResultCallback implements PinListener {

    public final PasswordActivity activity;

    public PasswordResultCallback(PasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPinEntered(String pin) {
        String pwd = HexUtil.hash(pin);
        Msg msg = new Msg();
        msg.setStatus("0000000");
        msg.setMsg(pwd);
        PasswordActivity.getCallback(activity).onMsgReceived(msg);
        activity.finish();
    }

}
