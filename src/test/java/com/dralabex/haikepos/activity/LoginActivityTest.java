/*
 * Drives the real LoginActivity under Robolectric through password sign-in, the SMS second step
 * for an unrecognised device and the failure paths, then checks what ends up in
 * SharedPreferencesUtil and which screen is started. setUp grants the storage and phone
 * permissions and blanks the stored account, so each test begins signed out. The helpers fill the
 * form, tap and run the main looper, find a showing dialog by a view it holds, and wait for the
 * next started activity. Replies arrive asynchronously, so every wait polls a condition through
 * idleUntil instead of relying on a single idle.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.AccountTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.dralabex.haikepos.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with phone and password, its SMS second step and its failures, on the real login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The preferences singleton that setUp clears and the tests read back, to see what a login
     * saved or left alone.
     */
    private SharedPreferencesUtil prefs;

    @Before
    public void setUp() {
        // granted, so that AndPermission starts no request screen among the ones the tests wait for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Blanking phone, password, IUID and id means no test sees a remembered account or a
        // session left by another test; the refilled fields checked later in the first test can
        // only come from that test's own login.
        prefs = SharedPreferencesUtil.getInstance();
        prefs.setPhone("");
        prefs.setPassword("");
        prefs.setIUID("");
        prefs.setId("");
    }

    private static LoginActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and clickable.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void fill(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_psw)).setText(password);
    }

    private static void click(LoginActivity login, int id) {
        // performClick alone may leave posted work pending; idling the main looper afterwards lets
        // the click's handlers run before the assertions.
        login.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing dialog that holds this view (a loading dialog may have come after it). */
    private static Dialog dialogWith(int id) {
        // Goes through every dialog shown so far, oldest first, and returns the first one that is
        // still showing and holds the id; it returns null when none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
        }
        return null;
    }

    private static Intent waitForStart(LoginActivity login) throws Exception {
        // Peeking only checks that a start is queued; the get that follows removes it, so a later
        // call waits for the next start.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void passwordLoginStoresTheSessionRemembersThePasswordAndOpensMain() throws Exception {
        String phone = AccountTestSupport.registerUser("abc12345");
        LoginActivity login = open();
        TextView button = login.findViewById(R.id.btn_login);
        // The button is enabled only when both fields are filled: it is off with nothing, still
        // off with the phone alone, and on once the password is added.
        assertFalse(button.isEnabled());
        fill(login, phone, "");
        assertFalse(button.isEnabled());
        fill(login, phone, "abc12345");
        assertTrue(button.isEnabled());
        ((CheckBox) login.findViewById(R.id.checkPsw)).setChecked(true);
        // The checked box asks the screen to remember the password, which the second screen below
        // depends on.
        click(login, R.id.btn_login);

        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(phone, prefs.getPhone());
        assertEquals("abc12345", prefs.getPassword());
        // Only lengths are checked: a session key and a decryption key of 32 characters each and a
        // numeric user id above 10000.
        assertEquals(32, prefs.getIUID().length());
        assertEquals(32, prefs.getDecryptKey().length());
        assertTrue(Integer.parseInt(prefs.getId()) > 10000);

        // A fresh login screen refills phone and password from the preferences and ticks the box,
        // and since both fields are filled the button starts enabled.
        LoginActivity again = open();
        assertEquals(phone, ((EditText) again.findViewById(R.id.edt_phone)).getText().toString());
        assertEquals("abc12345", ((EditText) again.findViewById(R.id.edt_psw)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkPsw)).isChecked());
        assertTrue(again.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void theEyeShowsAndHidesThePassword() {
        LoginActivity login = open();
        EditText password = login.findViewById(R.id.edt_psw);
        password.setText("abc12345");
        click(login, R.id.img_eye);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // 8 is the length of the 8-character password, so showing the password also puts the
        // cursor at the end.
        assertEquals(8, password.getSelectionStart());
        click(login, R.id.img_eye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void aNewDeviceSignsInWithTheSmsCode() throws Exception {
        // The last code sent to this number for login is read before tapping, so the wait can spot
        // a newly sent one; String.valueOf turns a missing earlier code into "null", which still
        // compares.
        String before = AccountTestSupport.sms("13800138001", "UserLogin");
        LoginActivity login = open();
        fill(login, "13800138001", "abc12345");
        click(login, R.id.btn_login);
        idleUntil(() -> !String.valueOf(before).equals(AccountTestSupport.sms("13800138001", "UserLogin"))
                && dialogWith(R.id.tv_code) != null);
        Dialog dialog = dialogWith(R.id.tv_code);
        // At this point the user id is already stored but IUID is still empty: the session exists
        // only after the code is confirmed.
        assertEquals("10002", prefs.getId());
        assertEquals("", prefs.getIUID());

        // Confirming with an empty code field is rejected locally with a toast and nothing is
        // sent.
        dialog.findViewById(R.id.btn_pos).performClick();
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.txt_msg)).setText(AccountTestSupport.sms("13800138001", "UserLogin"));
        // With the newest code typed in, confirming completes the login and stores a 32-character
        // IUID.
        dialog.findViewById(R.id.btn_pos).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals(32, prefs.getIUID().length());
    }

    @Test
    public void aFrozenAccountGetsTheDialogAndOtherFailuresAToast() throws Exception {
        LoginActivity login = open();
        fill(login, "13800138002", "abc12345");
        click(login, R.id.btn_login);
        // A frozen account gets a message dialog, which is dismissed so the later lookups cannot
        // find it again.
        idleUntil(() -> dialogWith(R.id.txt_msg) != null);
        assertEquals("账号已冻结，请联系客服", ((TextView) dialogWith(R.id.txt_msg).findViewById(R.id.txt_msg)).getText().toString());
        dialogWith(R.id.txt_msg).dismiss();

        fill(login, "13800138000", "wrong-password");
        click(login, R.id.btn_login);
        // The wrong password is matched only by the toast's prefix; an unknown number gets its own
        // exact toast.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("密码错误"));
        fill(login, "13900000000", "abc12345");
        click(login, R.id.btn_login);
        idleUntil(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // None of the three failures started an activity or stored a session.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs.getIUID());
    }
}
