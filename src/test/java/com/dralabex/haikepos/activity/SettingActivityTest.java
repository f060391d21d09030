/*
 * Tests SettingActivity as a signed-in user against the test server. It covers the user ID and
 * version shown, the screens each row opens, the switches written through SharedPreferencesUtil,
 * the update check, a failing download and logging out. publish() posts a release record to the
 * server; the tests that publish "99" always publish "0" in a finally block, so later update
 * checks again find nothing newer.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.AccountTestSupport.idleUntil;
import static com.dralabex.haikepos.activity.AccountTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.calrivo.commom.utils.FileUtils;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /** The eleven ids of SettingActivity's @OnClick. */
    private static final int[] CLICK_IDS = {R.id.tv_time, R.id.rel_payPsw_personInfo, R.id.linear_head_photo,
            R.id.rel_gesturePsw_personInfo, R.id.rel_loginPsw_personInfo, R.id.rel_fingerprintPsw_personInfo,
            R.id.rel_clearCache_personInfo, R.id.rel_upDate_personInfo, R.id.tv_article1, R.id.tv_article2,
            R.id.bgt_login_out};

    /**
     * The click handlers post work to the main looper, which is idled here so that toasts, dialogs
     * and started intents exist when the caller checks them.
     */
    private static void click(SettingActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the next started intent and pops it. It returns the target class name, or the
     * action when the intent is implicit and has no component.
     */
    private static String next(SettingActivity a) throws Exception {
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /**
     * The form is sent in insertion order. appversions is the number compared against the app's
     * version, and appcontent becomes the update dialog's message, as in "版本 99".
     */
    private static void publish(String version) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("apptype", "0");
        form.put("appversions", version);
        form.put("appstate", "0");
        form.put("appurl", "https://pos.example/download/haikepos.apk");
        form.put("appcontent", "版本 " + version);
        post("https://pos.example/standin/publishApp", form);
    }

    @Test
    public void showsTheUserAndReachesEveryRow() throws Exception {
        String phone = AccountTestSupport.newSignedInUser("abc12345");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView id = a.findViewById(R.id.tv_id);
        // The user ID and the article titles load asynchronously, so both are awaited before any
        // assertion.
        idleUntil(() -> id.getText().length() > 0 && ((TextView) a.findViewById(R.id.tv_article2)).getText().length() > 0);
        assertEquals("ID:" + phone, id.getText().toString());
        assertEquals("1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(phone, MyApplication.getInstance().getUserInfo().getUsername());
        // Every id of the @OnClick list must exist in the inflated layout.
        for (int clickId : CLICK_IDS) assertNotNull(a.findViewById(clickId));

        click(a, R.id.linear_head_photo);
        assertEquals(PersonalInfoActivity.class.getName(), next(a));
        click(a, R.id.rel_loginPsw_personInfo);
        assertEquals(ModifyPassWordActivity.class.getName(), next(a));
        click(a, R.id.rel_payPsw_personInfo);
        assertEquals(PayPassWordActivity.class.getName(), next(a));
        click(a, R.id.tv_article1);
        // The article row starts its intent directly, so the intent is popped without waiting; its
        // "title" extra must equal the row's text.
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewHtmlActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(((TextView) a.findViewById(R.id.tv_article1)).getText().toString(), article.getStringExtra("title"));

        click(a, R.id.rel_clearCache_personInfo);
        // Clearing the cache asks for confirmation first; pressing the positive button and idling
        // runs the clearing and its toast.
        android.support.v7.app.AlertDialog clear = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        clear.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSwitchesKeepTheirSettings() throws Exception {
        AccountTestSupport.newSignedInUser("abc12345");
        // Empty gesture and voice settings make both switches start unchecked, so checking them
        // below is a real change.
        SharedPreferencesUtil.getInstance().setPwd("");
        SharedPreferencesUtil.getInstance().setVoice(false);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // no fingerprint sensor here: no fingerprint row
        assertEquals(android.view.View.GONE, a.findViewById(R.id.rel_fingerprintPsw_personInfo).getVisibility());
        ((Switch) a.findViewById(R.id.switch_collect_broadcast)).setChecked(true);
        // Checking the broadcast switch writes voice=true to the preferences at once.
        assertTrue(SharedPreferencesUtil.getInstance().getVoice());

        ((Switch) a.findViewById(R.id.switch_gesture)).setChecked(true);
        // Turning the gesture switch on opens GestureEditActivity to draw a pattern.
        assertEquals(GestureEditActivity.class.getName(), next(a));
        // A stored pattern is simulated so that turning the switch off can be seen to clear it to
        // "".
        SharedPreferencesUtil.getInstance().setPwd("1236");
        ((Switch) a.findViewById(R.id.switch_gesture)).setChecked(false);
        assertEquals("", SharedPreferencesUtil.getInstance().getPwd());
    }

    @Test
    public void updateCheckSaysNewestOrOffersTheNewRelease() throws Exception {
        AccountTestSupport.newSignedInUser("abc12345");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(a, R.id.rel_upDate_personInfo);
        // Before anything newer is published, the check reports that the app is on the newest
        // version.
        idleUntil(() -> "当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        try {
            // "99" is above the app's version, so the next check shows the release's content in a
            // dialog.
            publish("99");
            click(a, R.id.rel_upDate_personInfo);
            idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("版本 99", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        } finally {
            publish("0");
        }
    }

    @Test
    public void aFailedUpdateDownloadClosesItsProgressDialog() throws Exception {
        AccountTestSupport.newSignedInUser("abc12345");
        // The storage permissions are granted so that the download gets as far as writing the file
        // and meets the blocking folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // a folder stands where the download's part file goes, so the file cannot be written
        assertTrue(new File(FileUtils.getRootPath(a), "calrivo/haikepos.apk.nohttp/x").mkdirs());
        try {
            publish("99");
            click(a, R.id.rel_upDate_personInfo);
            // The dialog is found by its message, since other dialogs may also be recorded by now.
            idleUntil(() -> HomeTestSupport.dialogWith("版本 99") != null);
            ((android.support.v7.app.AlertDialog) HomeTestSupport.dialogWith("版本 99"))
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> "存储卡读写出错".equals(ShadowToast.getTextOfLatestToast()));
            // After the storage error, the download's progress dialog is still the latest dialog
            // but is no longer showing.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            publish("0");
        }
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() throws Exception {
        AccountTestSupport.newSignedInUser("abc12345");
        // The token is saved before logout so that it can be replayed afterwards.
        String token = SharedPreferencesUtil.getInstance().getIUID();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(a, R.id.bgt_login_out);
        assertEquals(LoginActivity.class.getName(), next(a));
        // Logging out clears the stored token locally.
        assertEquals("", SharedPreferencesUtil.getInstance().getIUID());
        // Putting the old token back makes the next request sign with it. A msg starting "F104"
        // shows that the server no longer accepts the token, so the session really ended on the
        // server side.
        SharedPreferencesUtil.getInstance().setIUID(token);
        assertTrue(post("https://pos.example/api/User", AccountTestSupport.signedForUser()).getString("msg").startsWith("F104"));
    }
}
