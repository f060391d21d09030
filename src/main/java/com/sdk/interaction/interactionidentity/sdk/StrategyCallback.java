/*
 * Starts a flow driven by strategy: on a successful status it launches password entry with a
 * PasswordCallback. The later callbacks read the caller callback, context, bundle and strategy
 * from this object.
 */
package com.sdk.interaction.interactionidentity.sdk;

import android.content.Context;
import android.os.Bundle;

import app.ta.bridge.VerifyLauncher;

import com.sdk.interaction.interactionidentity.vo.Msg;

public final class StrategyCallback implements VerifyLauncher.ResultCallback {

    public final IUPCallback callback;

    public final Context context;

    public final Bundle bundle;
    /**
     * VerifyCallback reads this value to pick the final server call: 2 registers the password, 3
     * authenticates and 5 updates. Any other value ends with error "0000024".
     */
    public final int strategy;

    public StrategyCallback(IUPCallback callback, Context context, Bundle bundle, int strategy) {
        this.callback = callback;
        this.context = context;
        this.bundle = bundle;
        this.strategy = strategy;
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

        VerifyLauncher.startPassword(context, bundle, new PasswordCallback(this));
    }
}
