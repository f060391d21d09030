package com.dralabex.haikepos.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** What the account tests share: waiting for replies, codes from the stand-in's log, a fresh signed-in user. */
final class AccountTestSupport {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    private AccountTestSupport() {
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), at most 15 s. */
    static void idleUntil(Check condition) throws Exception {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.holds());
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /** The popup window shown last. */
    static android.widget.PopupWindow latestPopup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The last line of the stand-in's log that starts with the prefix, without the prefix; null if none. */
    static String lastLog(String prefix) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("standin.log")), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) return lines.get(i).substring(prefix.length()).trim();
        }
        return null;
    }

    /** The one-time code last sent to this phone for this purpose. */
    static String sms(String phone, String flag) throws Exception {
        return lastLog("SMS to " + phone + " (" + flag + "):");
    }

    /** A phone number no test used before. */
    static String newPhone() {
        return "139" + String.format("%08d", NEXT.incrementAndGet() % 100000000);
    }

    static JSONObject post(String url, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Registers a new user over the register paths (SMS code from the log) and returns the phone. */
    static String registerUser(String password) throws Exception {
        String phone = newPhone();
        Map<String, String> form = signedBy(phone);
        form.put("phonenumber", phone);
        post("https://api.example/api/User/getSMSCode", form);
        form = signedBy(phone);
        form.put("phonenumber", phone);
        form.put("phonecode", sms(phone, "reg"));
        form.put("password", password);
        form.put("ver", "1");
        JSONObject reply = post("https://api.example/api/User/reg", form);
        assertTrue(reply.toJSONString(), "1".equals(reply.getString("status")));
        return phone;
    }

    /** Signs in as the login screen does and stores the session (userid, token, key) in the app's preferences. */
    static void signIn(String phone, String password) throws Exception {
        Map<String, String> form = signedBy(phone);
        String sign = form.get("sign");
        String key = sign.substring(sign.length() - 6);
        form.put("username", phone);
        form.put("password", AESOperator.getInstance().defaultEcrypt(key, password));
        form.put("ios", "0");
        form.put("LoginLocal", "");
        form.put("DeviceId", "robolectric");
        JSONObject reply = post("https://pos-api.example/api/User/login", form);
        assertTrue(reply.toJSONString(), "1".equals(reply.getString("status")));
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        prefs.setId(reply.getString("userid"));
        prefs.setIUID(reply.getString("token"));
        prefs.setDecryptKey(AESOperator.getInstance().defaultDecrypt(key, reply.getString("ukey")));
        prefs.setPhone(phone);
    }

    /** A new registered and signed-in user; returns the phone. */
    static String newSignedInUser(String password) throws Exception {
        String phone = registerUser(password);
        signIn(phone, password);
        return phone;
    }

    /** Loads the signed-in user into the app as the personal-info screen does. */
    static void loadUserInfo() throws Exception {
        android.app.Activity a = org.robolectric.Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        idleUntil(() -> ((android.widget.TextView) a.findViewById(com.dralabex.haikepos.R.id.tv_user_mobile)).getText().length() > 0);
        a.finish();
    }

    /** The fields of a request signed by the signed-in user (timestr + token + userid + random). */
    static Map<String, String> signedForUser() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        Map<String, String> form = signedBy(prefs.getIUID() + prefs.getId());
        form.put("userid", prefs.getId());
        return form;
    }

    private static Map<String, String> signedBy(String middle) {
        Map<String, String> form = new LinkedHashMap<>();
        String time = String.valueOf(System.currentTimeMillis());
        String random = UUID.randomUUID().toString();
        form.put("random", random);
        form.put("timestr", time);
        form.put("sign", AppConfig.getSign(time + middle + random));
        return form;
    }
}
