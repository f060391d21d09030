/*
 * Continues after the server accepts the password. It runs the TA action when TA is not supported,
 * then sends the register, auth or update request chosen by the strategy, and a FaceCloseCallback
 * handles the reply.
 */
package com.sdk.interaction.interactionidentity.sdk;

import app.ta.bridge.TaManager;

import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * <strong>密码校验回调</strong>
 */
public class VerifyCallback implements UPSDKManager.Callback {

    public final PasswordCallback outer;

    public VerifyCallback(PasswordCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onError(String code, String msg) {
        outer.outer.callback.onError(code, msg);
    }

    @Override
    public void onMsgReceived(Msg message) {
        if (!"0000000".equals(message.getStatus())) {
            outer.outer.callback.onError(message.getStatus(), message.getMsg());
            return;
        }

        // Any exception from the TA step is reported as "9999999" with its message and stops the
        // chain before any server call.
        try {
            if (!TaManager.isTaSupported()) {
                TaManager.runTaAction(outer.outer.context, outer.outer.bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            outer.outer.callback.onError("9999999", e.getMessage());
            return;
        }

        // One FaceCloseCallback serves all three requests, so the final success handling and
        // face-close handling stay in one place.
        UPSDKManager.Callback closeCallback = new FaceCloseCallback(this);
        switch (outer.outer.strategy) {
            case 2:
                // 注册密码
                UPSDKManager.UserServer.registerPassword(outer.outer.bundle, closeCallback);
                break;
            case 3:
                // 认证
                UPSDKManager.UserServer.auth(outer.outer.bundle, closeCallback);
                break;
            case 5:
                // 更新数据
                UPSDKManager.UserServer.update(outer.outer.bundle, closeCallback);
                break;
            // An unknown strategy closes the face module here, because no FaceCloseCallback will
            // run to do it.
            default:
                UPSDKManager.faceClose();
                outer.outer.callback.onError("0000024", "指令参数错误");
                break;
        }
    }
}
