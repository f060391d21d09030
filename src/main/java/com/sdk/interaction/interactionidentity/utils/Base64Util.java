/*
 * Encodes bytes as standard Base64 on one line, with no line breaks.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.util.Base64;

public class Base64Util {

    public static String encodeString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
