/*
 * Converts between byte arrays and lowercase hex text, and hashes a string into hex with the
 * "SHA256" MessageDigest. transform formats bytes as a hex dump, with a space before each byte and
 * ten bytes per line.
 */
package com.sdk.interaction.interactionidentity.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HexUtil {
    public static String hash(String value) {
        MessageDigest instance = null;
        try {
            instance = MessageDigest.getInstance("SHA256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The string is turned into bytes with the platform default charset before hashing.
        return bytesToHex(instance.digest(value.getBytes()));
    }
    // 字节数组转16进制
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return null;
        char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF maps negative bytes to 128..255, so each byte gives exactly two
            // digits. For example -1 becomes 255 and is written "ff".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


    // 16进制转字节数组
    public static byte[] hexToBytes(String hex) {
        if (hex == null) return null;
        int len = hex.length();
        if (len == 0) return new byte[0];
        // Each pair of characters is parsed as one base-16 byte, and an odd trailing character is
        // ignored. For example "abc" gives one byte, 0xab.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    public static StringBuilder transform(byte[] bytes) {
        int count=0;
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            count++;
            String str = Integer.toHexString(b & 0xFF);
            // Single-digit values get a leading zero, so 0x0a prints as "0a".
            if (str.length() < 2) {
                str = "0" + str;
            }
            sb.append(" " + str);
            // A newline follows every tenth byte. For example 25 bytes print as lines of 10, 10
            // and 5 entries, with no newline after the last.
            if (count%10==0) sb.append("\n");
        }
        return sb;
    }
}
