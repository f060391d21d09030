/*
 * Checks that HexUtil.hash gives lowercase hex SHA-256 of a PIN, and that bytesToHex and
 * hexToBytes convert in both directions.
 */
package com.sdk.interaction.interactionidentity.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexUtilTest {
    @Test
    public void pinHashIsLowerCaseSha256AndHexRoundTrips() {
        assertEquals("8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92", HexUtil.hash("123456"));
        // Negative bytes must print as two digits (-1 as ff, -128 as 80), and hexToBytes gets
        // uppercase text.
        byte[] bytes = {0, 15, -1, 127, -128};
        assertEquals("000fff7f80", HexUtil.bytesToHex(bytes));
        assertArrayEquals(bytes, HexUtil.hexToBytes("000FFF7F80"));
    }
}
