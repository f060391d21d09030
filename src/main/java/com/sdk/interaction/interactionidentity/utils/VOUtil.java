package com.sdk.interaction.interactionidentity.utils;

import android.text.TextUtils;

import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * Replies whose msg the server AES-encrypted with the request's key.
 */
public class VOUtil {

    /** Decrypts msg.msg in place; an empty msg stays as it is. */
    public static void decryptResult(String aesKey, Msg msg) throws Exception {
        if (msg != null && !TextUtils.isEmpty(msg.getMsg())) {
            msg.setMsg(AesUtil.decrypt(msg.getMsg(), aesKey));
        }
    }
}
