package com.dralabex.haikepos.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dralabex.haikepos.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the QR-collection tests share: signing in, waiting for the stand-in, the payer, config, SMS codes. */
final class QrTestSupport {
    /** The stand-in's QR merchants (QrRoutes): a business one with balances, a personal one owing the fee. */
    static final String QR_PHONE = "13800138016", FEE_PHONE = "13800138017";

    private QrTestSupport() {
    }

    /** The permissions the screens ask for, as the user grants them. */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    /** Signs in (the session the login screen stores). */
    static void signIn(String phone) throws Exception {
        AccountTestSupport.signIn(phone, "abc12345");
    }

    /** Signs in, opens the amount screen and waits for the user info and the config (the range tip). */
    static CodeCollectActivity open(String phone) throws Exception {
        signIn(phone);
        CodeCollectActivity activity = Robolectric.buildActivity(CodeCollectActivity.class).setup().get();
        until(() -> text(activity.getWindow().getDecorView(), R.id.tv_tip).contains("之间"));
        return activity;
    }

    static void type(Activity activity, int... keys) {
        for (int key : keys) click(activity.findViewById(key));
    }

    /** Confirms the amount and returns the started CollectionCodeActivity's intent. */
    static Intent makeCode(Activity activity) throws Exception {
        Thread.sleep(850); // the screen ignores a second confirm within 800 ms
        click(activity.findViewById(R.id.tv_sure));
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CollectionCodeActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** A new QR order of the merchant (signed in here) for the method, the amount typed on the keypad. */
    static Intent newCode(String phone, int method, int... keys) throws Exception {
        location("广东省");
        CodeCollectActivity activity = open(phone);
        type(activity, keys);
        click(activity.findViewById(method));
        return makeCode(activity);
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads), at most 15 s. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown dialog whose message (txt_msg) holds the text, or null. */
    static Dialog dialogWith(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            TextView msg = dialog.findViewById(R.id.txt_msg);
            if (dialog.isShowing() && msg != null && msg.getText().toString().contains(text)) return dialog;
        }
        return null;
    }

    /** The device's last fix, with the address the location stand-in reports (null: no fix at all). */
    static void location(String province) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = null;
        if (province != null) {
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(22.54);
            fix.setLongitude(113.95);
            fix.setTime(System.currentTimeMillis());
            Bundle address = new Bundle();
            address.putString("province", province);
            address.putString("city", "深圳市");
            address.putString("district", "南山区");
            address.putString("address", province + "深圳市南山区科技园路1号");
            fix.setExtras(address);
        }
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
    }

    /** What a payer's wallet does with a scanned code: POST its payurl. Returns the stand-in's answer. */
    static String pay(String payurl) throws Exception {
        return post(payurl, "");
    }

    /** Sets (value != null) or removes a config key in the stand-in's back office. */
    static void config(String key, String value) throws Exception {
        post("https://pos.example/standin/config", "keySetId=" + key
                + (value == null ? "&remove=1" : "&thevalue=" + URLEncoder.encode(value, "UTF-8")));
    }

    /** The last one-time code the stand-in "sent" to this phone (from its log). */
    static String smsCode(String phone) throws Exception {
        Matcher m = Pattern.compile("SMS to " + phone + " \\([^)]*\\): (\\d+)").matcher(
                new String(Files.readAllBytes(Paths.get(System.getProperty("standin.log"))), StandardCharsets.UTF_8));
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            return body.toString("UTF-8");
        }
    }
}
