/*
 * Checks the registration-mode reply to an authorization command. When the reply allows the
 * command, it starts token verification with a TokenVerifyCallback, which keeps this object for
 * the caller's callback, bundle and context. Every failure ends the chain through the caller's
 * onError.
 */
package com.sdk.interaction.interactionidentity.sdk;

import android.content.Context;
import android.os.Bundle;

import app.ta.bridge.VerifyModes;

import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * <strong>处理鉴权命令回调</strong>
 */
public final class CommandCallback implements UPSDKManager.Callback {

    public final IUPCallback callback;

    public final Bundle bundle;

    public final Context context;

    public CommandCallback(IUPCallback callback, Bundle bundle, Context context) {
        this.callback = callback;
        this.bundle = bundle;
        this.context = context;
    }

    @Override
    public void onError(String code, String msg) {
        callback.onError(code, msg);
    }

    @Override
    public void onMsgReceived(Msg message) {
        //异常情况，直接返回
        if (!"0000000".equals(message.getStatus())) {
            callback.onError(message.getStatus(), message.getMsg());
            return;
        }

        // On a successful status the message text carries the registered mode, which the next
        // checks compare against "-2" and "-1".
        String registeredMode = message.getMsg();
        // A "-2" mode stops every command with code "0000010" before the command is even read.
        if ("-2".equals(registeredMode)) {
            callback.onError("0000010", "用户未注册");
            return;
        }

        String command = bundle.getString("command");
        // 指令 4：修改数据
        if ("4".equals(command)) {
            // Command "4" has two extra checks: the registered mode must not be "-1", and
            // VerifyModes must allow the requested mode against the registered one. Other commands
            // skip both checks.
            String mode = bundle.getString("mode");
            if ("-1".equals(registeredMode)) {
                callback.onError("0000017", "请先回复数据再修改数据");
                return;
            }
            boolean allowed = VerifyModes.isSendAllowed(registeredMode, mode);
            if (!allowed) {
                callback.onError("0000025", "注册没有该选项请先修改mode在进行修改数据");
                return;
            }
        }

        UPSDKManager.TokenServer.verify(bundle, new TokenVerifyCallback(this, command));
    }
}
