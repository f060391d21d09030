/*
 * Last step of the password chain: it takes the reply to the register, auth or update request and
 * reports the outcome to the caller's callback, which is held in StrategyCallback three levels up.
 */
package com.sdk.interaction.interactionidentity.sdk;

import app.ta.bridge.TaManager;
import app.ta.bridge.VerifyModes;

import com.sdk.interaction.interactionidentity.vo.Msg;
import com.unionpay.fasteid.utils.LogUtils;

/**
 * <strong>人脸核身关闭回调</strong>
 */
public class FaceCloseCallback implements UPSDKManager.Callback {

    public final VerifyCallback outer;

    public FaceCloseCallback(VerifyCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onError(String code, String msg) {
        UPSDKManager.faceClose();
        outer.outer.outer.callback.onError(code, msg);
    }

    @Override
    public void onMsgReceived(Msg message) {
        //异常情况，直接返回
        if (!"0000000".equals(message.getStatus())) {
            outer.outer.outer.callback.onError(message.getStatus(), message.getMsg());
            return;
        }

        // On a TA-supported device the face module is closed here only when the binary mode
        // includes video but not face. The onError path always closes it.
        if (TaManager.isTaSupported()) {
            String binaryMode = VerifyModes.toBinaryMode(outer.outer.outer.bundle.getString("mode"));
            LogUtils.e(binaryMode);
            if (VerifyModes.isVideoMode(binaryMode) && !VerifyModes.isFaceMode(binaryMode)) {
                UPSDKManager.faceClose();
            }
        }

        // 走完流程到最后，
        if (2 == outer.outer.outer.strategy) {
            outer.outer.outer.callback.onSuccess(outer.outer.outer.bundle.getString("tempResult"));
        } else {
            outer.outer.outer.callback.onSuccess(message.getMsg());
        }
    }
}
