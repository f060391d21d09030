package com.dralabex.haikepos.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * The app's settings and small helpers: the request sign, the version, install, click debouncing.
 */
public class AppConfig {
    /** The secret the sign is made with; the server holds the same one. */
    private static final String SIGN_KEY = "HaikePos@Calrivo#2020";
    /** The UnionPay POS add-on service the card collection needs. */
    public static final String UNIONPAY_ADDON_PACKAGE = "com.unionpay.pos.addon";
    private static final int FAST_CLICK_MS = 800;
    private static long lastClickTime;

    /** The sign of a request: MD5 (upper-case hex, 32 characters) of the joined fields and the secret. */
    public static String getSign(String text) {
        return md5(text + SIGN_KEY);
    }

    /** The sign of a parameter map: "name=value&" in name order, then "key=" and the secret. */
    public static String getSign(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return md5(text.append("key=").append(SIGN_KEY).toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVerCode(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static String getVerName(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context, String name) {
        try {
            return context.getPackageManager().getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the UnionPay POS add-on is installed. */
    public static boolean checkAppInstalled(Context context) {
        return packageInfo(context, UNIONPAY_ADDON_PACKAGE) != null;
    }

    /** A random code of letters and digits. */
    public static String getRandom(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        Random random = new Random();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(chars.charAt(random.nextInt(chars.length())));
        return code.toString();
    }

    /** False for a pay password of one repeated digit or a run of digits up or down (111111, 123456, 654321). */
    public static boolean isNormalPayPwd(String pwd) {
        if (pwd == null || pwd.length() < 2) return false;
        boolean same = true, up = true, down = true;
        for (int i = 1; i < pwd.length(); i++) {
            int step = pwd.charAt(i) - pwd.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return !(same || up || down);
    }

    /** 138****8000. */
    public static String mobileToPwdShow(String mobile) {
        if (mobile == null || mobile.length() < 7) return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /** True when called again within a short time (the second of a double tap). */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    /** Opens the installer for a downloaded apk. */
    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static byte[] File2byte(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** Draws a laid-out view into a bitmap. */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void printBundle(Bundle bundle) {
        if (bundle == null) return;
        for (String key : bundle.keySet()) {
            Log.d("AppConfig", key + " = " + ("accNo".equals(key) ? String.valueOf(bundle.get(key)).replaceAll("\\d(?=\\d{4})", "*") : bundle.get(key)));
        }
    }
}
