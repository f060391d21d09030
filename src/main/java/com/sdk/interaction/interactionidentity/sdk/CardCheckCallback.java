/*
 * Handles the result of the face check that TokenVerifyCallback starts for commands other than "1"
 * and "2". It reaches the caller's callback, bundle and context through that TokenVerifyCallback
 * and its CommandCallback.
 */
package com.sdk.interaction.interactionidentity.sdk;

import com.sdk.interaction.interactionidentity.utils.ProgressDialogUtils;
import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * <strong>人脸核身校验回调</strong>
 */
public class CardCheckCallback implements UPSDKManager.Callback {

    public final TokenVerifyCallback outer;

    public CardCheckCallback(TokenVerifyCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onError(String code, String msg) {
        // The progress dialog is dismissed on both the error and the message path before the
        // caller is told anything.
        ProgressDialogUtils.dismissDialog();
        outer.outer.callback.onError(code, msg);
    }

    @Override
    public void onMsgReceived(Msg message) {
        ProgressDialogUtils.dismissDialog();
        if (!"0000000".equals(message.getStatus())) {
            outer.outer.callback.onError(message.getStatus(), message.getMsg());
            return;
        }
        // Copies the requested mode into "updateFaceMode" in the same bundle that the card
        // activity then receives.
        outer.outer.bundle.putString("updateFaceMode", outer.outer.bundle.getString("mode"));
        UPSDKManager.Inner.startCardActivity(outer.outer.context, outer.outer.bundle, outer.outer.callback);
    }
}
