/*
 * Handles the token-verification reply for a CommandCallback. On a "10000" status, commands "1"
 * and "2" set the bundle's mode to the binary-one constant and open the card activity directly.
 * Any other command first runs a face check through CardCheckCallback.
 */
package com.sdk.interaction.interactionidentity.sdk;

import sdk.config.SdkConstants;

import com.sdk.interaction.interactionidentity.vo.Msg;

import java.util.Objects;

/**
 * <strong>安全令牌验证回调</strong>
 */
public class TokenVerifyCallback implements UPSDKManager.Callback {

    public final CommandCallback outer;
    public final String command;

    public TokenVerifyCallback(CommandCallback outer, String command) {
        this.outer = outer;
        this.command = command;
    }

    @Override
    public void onError(String code, String msg) {
        outer.callback.onError(code, msg);
    }

    @Override
    public void onMsgReceived(Msg message) {
        // Success here is "10000", not the "0000000" that the other callbacks check. Any other
        // status goes straight to the caller's onError.
        if (Objects.equals(message.getStatus(), "10000")) {
            if ("1".equals(command) || "2".equals(command)) {
                outer.bundle.putString("mode", SdkConstants.BinaryCodes.binaryOne);
                UPSDKManager.Inner.startCardActivity(outer.context, outer.bundle, outer.callback);
            } else {
                UPSDKManager.Inner.startFaceCheck(outer.context, outer.bundle, new CardCheckCallback(this));
            }
        } else {
            outer.callback.onError(message.getStatus(), message.getMsg());
        }
    }
}
