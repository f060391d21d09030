/*
 * Takes the password entered after StrategyCallback's launch and stores it under "password" in the
 * shared bundle. It then asks the user server to verify it, with a VerifyCallback continuing the
 * chain.
 */
package com.sdk.interaction.interactionidentity.sdk;

import app.ta.bridge.VerifyLauncher;

import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * <strong>密码结果回调</strong>
 */
public class PasswordCallback implements VerifyLauncher.ResultCallback {

    public final StrategyCallback outer;

    public PasswordCallback(StrategyCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onError(String code, String msg) {
        UPSDKManager.faceClose();
        outer.callback.onError(code, msg);
    }

    @Override
    public void onMsgReceived(Msg message) {
        if (message.getStatus().equals("0000000")) {
            String password = message.getMsg();
            outer.bundle.putString("password", password);
            // 调用验证密码
            UPSDKManager.UserServer.verifyPassword(outer.bundle, new VerifyCallback(this));
        } else {
            // A failed status goes through this class's own onError, so the face module is closed
            // as well.
            onError(message.getStatus(), message.getMsg());
        }
    }
}
