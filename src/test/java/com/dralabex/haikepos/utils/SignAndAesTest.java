/*
 * Checks AppConfig.getSign against a server that recomputes it, and checks AESOperator's key
 * modes. The first test builds a sign from timestr, userid and random and expects status 1 from
 * getAppCms, then sends the same sign with a changed time and expects a refusal; it also checks
 * that a map's sign does not depend on insertion order. The second test seals and opens text with
 * an explicit key, with the default scheme and with the key stored in SharedPreferencesUtil.
 */
package com.dralabex.haikepos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The request sign and the app's AES format, checked against the stand-in server that mirrors them. */
@RunWith(RobolectricTestRunner.class)
public class SignAndAesTest {

    @Test
    public void theServerAcceptsTheAppsSignAndRefusesAnAlteredRequest() throws Exception {
        String sign = AppConfig.getSign("20240101120000" + "0" + "r-1");
        // The sign is 32 uppercase hex digits, and a one-second change in the time gives a
        // different one.
        assertTrue(sign.matches("[0-9A-F]{32}"));
        assertNotEquals(sign, AppConfig.getSign("20240101120001" + "0" + "r-1"));
        assertEquals("1", getAppCms("20240101120000", "r-1", sign).getString("status"));
        JSONObject refused = getAppCms("20240101120001", "r-1", sign);
        assertEquals("0", refused.getString("status"));
        assertTrue(refused.getString("msg").contains("签名错误"));

        Map<String, String> a = new LinkedHashMap<>();
        a.put("name", "x");
        a.put("idcard", "1");
        // A LinkedHashMap and a HashMap hold the same pairs in different orders, so equal signs
        // show that getSign(Map) does not depend on iteration order.
        Map<String, String> b = new HashMap<>();
        b.put("idcard", "1");
        b.put("name", "x");
        assertEquals(AppConfig.getSign(a), AppConfig.getSign(b));
    }

    private static JSONObject getAppCms(String time, String random, String sign) throws Exception {
        URL url = new URL("https://app-api.example/agent/Article/GetAppCms?userid=0&timestr=" + time
                + "&random=" + random + "&sign=" + sign);
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; the body is decoded
            // as UTF-8 before fastjson parses it.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return JSON.parseObject(out.toString("UTF-8"));
        }
    }

    @Test
    public void aesRoundTripsWithItsKeyOnly() {
        AESOperator aes = AESOperator.getInstance();
        String sealed = aes.defaultEcrypt("A1B2C3", "密码 abc12345");
        assertNotEquals(sealed, aes.encrypt("A1B2C3", "密码 abc12345"));
        assertEquals("密码 abc12345", aes.defaultDecrypt("A1B2C3", sealed));
        assertNotEquals("密码 abc12345", aes.defaultDecrypt("A1B2C4", sealed));
        // A wrong key yields different text rather than an error, but input that is not Base64
        // yields null.
        assertNull(aes.defaultDecrypt("A1B2C3", "not base64 at all"));

        // decryptUserData and the one-argument decrypt use the key stored here, so it must be set
        // before they run; defaultDecrypt does not use it and does not recover the text.
        SharedPreferencesUtil.getInstance().setDecryptKey("user-key-1");
        String data = aes.encrypt("user-key-1", "{\"TheState\":1}");
        assertEquals("{\"TheState\":1}", AESOperator.decryptUserData(data));
        assertEquals("{\"TheState\":1}", aes.decrypt(data));
        assertNotEquals("{\"TheState\":1}", aes.defaultDecrypt(data));
        assertEquals(64, AESOperator.encrypt256("1000").length());
    }
}
