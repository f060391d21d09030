package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.QrTestSupport.until;
import static com.dralabex.haikepos.activity.QrTestSupport.click;
import static com.dralabex.haikepos.activity.QrTestSupport.text;
import static com.dralabex.haikepos.activity.QrTestSupport.dialogWith;
import static com.dralabex.haikepos.activity.QrTestSupport.location;
import static com.dralabex.haikepos.activity.QrTestSupport.config;
import static com.dralabex.haikepos.activity.QrTestSupport.smsCode;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import com.dralabex.haikepos.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.nfc.ContactlessCard;

/** What the card-collection tests share: the stand-in's card merchants and cards, reading a card, the PIN pad. */
final class CardTestSupport {
    /** CardRoutes' merchants: without an invite code (add-on only) and with one (the phone's own card read too). */
    static final String POS_PHONE = "13800138070", NFC_PHONE = "13800138071";
    /** The stand-in bank's cards: small amounts need no PIN (PIN 123456) / always a PIN (PIN 654321). */
    static final String PIN_FREE_CARD = "6228480000001237", PIN_CARD = "6217000000009874";

    private CardTestSupport() {
    }

    /** Signs in through the login screen, as the user does. */
    static void signIn(String phone) throws Exception {
        String before = SharedPreferencesUtil.getInstance().getIUID();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_psw)).setText("abc12345");
        login.findViewById(R.id.btn_login).performClick();
        until(() -> !SharedPreferencesUtil.getInstance().getIUID().isEmpty()
                && !SharedPreferencesUtil.getInstance().getIUID().equals(before)); // the preferences may outlive a test
    }

    /** The main screen, with the result service the system binds to it; destroy it after use (its receiver stays registered otherwise). */
    static ActivityController<MainActivity> main() {
        com.dralabex.haikepos.serivce.RequestPayResultService service =
                Robolectric.buildService(com.dralabex.haikepos.serivce.RequestPayResultService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new android.content.ComponentName(
                RuntimeEnvironment.getApplication(), com.dralabex.haikepos.serivce.RequestPayResultService.class), service.onBind(new Intent()));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void grantAndLocate() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        location("广东省");
    }

    static ContactlessCard card(String pan) {
        return new ContactlessCard(pan, "2512", "CARD/HOLDER");
    }

    /** Holds the card to the phone: the NFC intent the foreground dispatch delivers. */
    static Intent tap(ContactlessCard card) {
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, ContactlessCard.present(card));
        return intent;
    }

    /** PayByCard as the card collection starts it, with the amount; the card is read and the PIN pad, if any, is up. */
    static ActivityController<PayByCardActivity> readCard(String money, ContactlessCard card) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PayByCardActivity.class)
                .putExtra("money", money).putExtra("fee", "").putExtra("province", "广东省").putExtra("city", "深圳市")
                .putExtra("area", "南山区").putExtra("PriceId", "").putExtra("isOpenSafe", 1);
        ActivityController<PayByCardActivity> controller = Robolectric.buildActivity(PayByCardActivity.class, start).setup();
        controller.newIntent(tap(card));
        return controller;
    }

    /** The shown PIN pad of the activity, or null. */
    static DialogFragment pinPad(AppCompatActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("payPwd");
        return fragment != null && fragment.isAdded() && fragment.getView() != null ? (DialogFragment) fragment : null;
    }

    /** The holder keys in the PIN on the pad's own keyboard and confirms. */
    static void enterPin(DialogFragment pad, String pin) throws Exception {
        View root = pad.getView();
        root.findViewById(R.id.et_pwd).performClick();
        ViewGroup keyboard = root.findViewById(R.id.nfc_keyboard);
        for (char digit : pin.toCharArray()) key(keyboard, digit).performClick();
        Thread.sleep(850); // a second confirm within 800 ms is ignored
        click(root.findViewById(R.id.tv_sure));
    }

    private static View key(ViewGroup group, int code) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (Integer.valueOf(code).equals(child.getTag())) return child;
            if (child instanceof ViewGroup) {
                View found = key((ViewGroup) child, code);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The next started activity of this class, skipping others started meanwhile (by any activity), or null. */
    static Intent nextStarted(Class<?> expected) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    /** Waits for an activity of this class to be started. */
    static Intent started(Activity activity, Class<?> expected) throws Exception {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = nextStarted(expected)) != null);
        return next[0];
    }

    /** Lets the main looper's clock run on, 200 ms at a time, until the condition holds (at most 25 s of real time). */
    static void runClock(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 25_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
    }

    /** How many requests for this path the stand-in has answered so far. */
    static int served(String path) throws Exception {
        int count = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("standin.log")), StandardCharsets.UTF_8)) {
            if (line.contains(path + " ")) count++;
        }
        return count;
    }
}
