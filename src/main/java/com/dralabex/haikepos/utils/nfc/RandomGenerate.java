package com.dralabex.haikepos.utils.nfc;

import java.security.SecureRandom;

/** The terminal's unpredictable number (EMV tag 9f37, 4 bytes). */
public class RandomGenerate {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** 8 lower-case hex digits. */
    public static String generateRandom() {
        byte[] bytes = new byte[4];
        RANDOM.nextBytes(bytes);
        return StringUtil.getHexString(bytes);
    }
}
