/*
 * Carries a parsed and decrypted Msg from LiveCheckTask onto the UI thread and passes it unchanged
 * to that task's listener.
 */
package auth.ui;

import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * 消息接收任务
 * 处理活体检测返回的消息结果
 */
public class MessageReceiveTask implements Runnable {
    public final LiveCheckTask owner;
    public final Msg msg;

    public MessageReceiveTask(LiveCheckTask owner, Msg msg) {
        this.owner = owner;
        this.msg = msg;
    }

    @Override
    public void run() {
        owner.listener.onMsgReceived(msg);
    }
}
