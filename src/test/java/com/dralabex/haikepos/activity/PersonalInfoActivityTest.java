/*
 * Robolectric tests of the personal-info screen and of account cancellation, each run for a fresh
 * signed-in user from AccountTestSupport. next waits for the next started activity and takes its
 * class name. openLoaded builds the info screen and waits until the mobile field is filled, which
 * marks the user info as loaded. edit drives the text dialog that an editable row opens. The first
 * test saves a head photo, nickname and login name and reads them back from the server. The second
 * walks both cancellation pages and checks that the stored session is cleared.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.AccountTestSupport.idleUntil;
import static com.dralabex.haikepos.activity.AccountTestSupport.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.dralabex.haikepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    private static String next(Activity a) throws Exception {
        // peek leaves the intent queued while waiting. getNextStartedActivity then removes it, so
        // each call uses up one start.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static PersonalInfoActivity openLoaded() throws Exception {
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        idleUntil(() -> ((TextView) a.findViewById(R.id.tv_user_mobile)).getText().length() > 0);
        return a;
    }

    /** Clicks the row, types the text into the edit dialog it opens and confirms. */
    private static void edit(Activity a, int row, String text) {
        a.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row's click shows the dialog only after the idle, so getLatestDialog returns the
        // dialog that row just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_msg)).setText(text);
        dialog.findViewById(R.id.btn_pos).performClick();
    }

    @Test
    public void showsTheUserAndSavesACroppedHeadNickAndUserName() throws Exception {
        String phone = AccountTestSupport.newSignedInUser("abc12345");
        PersonalInfoActivity a = openLoaded();
        assertEquals(phone, ((TextView) a.findViewById(R.id.tv_user_mobile)).getText().toString());
        // The shop code is "HK" followed by the stored id.
        assertEquals("HK" + SharedPreferencesUtil.getInstance().getId(), ((TextView) a.findViewById(R.id.tv_shopcode)).getText().toString());

        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // A 300×300 JPEG in the cache folder plays the part of the crop output.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(cropped.getPath());
        // Request code 300, plus the path list under the key the screen reads, is delivered by
        // hand as the crop result.
        a.onActivityResult(300, Activity.RESULT_OK, new Intent().putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", paths));
        File lubanDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "luban_disk_cache");
        // A file appearing in the compression cache folder shows that the picked image went
        // through compression.
        idleUntil(() -> lubanDir.list() != null && lubanDir.list().length > 0);

        a.findViewById(R.id.linear_head_photo).performClick();
        // Tapping the head photo row starts an activity from the album picker's package.
        assertTrue(next(a).startsWith("com.yanzhenjie.album"));
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_save).performClick();
        // The button with id btn_save on this screen starts CancellationAccountActivity.
        assertEquals(CancellationAccountActivity.class.getName(), next(a));

        edit(a, R.id.tv_user_nick, "小海");
        edit(a, R.id.tv_user_name, "haike01");
        // After an edit, the title bar's right text turns into the save action; clicking it saves,
        // and the screen finishes with 200.
        assertEquals("保存", ((TextView) a.findViewById(R.id.tv_right)).getText().toString());
        a.findViewById(R.id.tv_right).performClick();
        idleUntil(a::isFinishing);
        assertEquals(200, shadowOf(a).getResultCode());
        // The saved profile is read back from the User endpoint with the user's signed request.
        JSONObject user = AccountTestSupport.post("https://pos-api.example/api/User", AccountTestSupport.signedForUser());
        assertEquals("小海", user.getString("Nickname"));
        assertEquals("haike01", user.getString("LoginUserName"));
        // The head image path holds "/upload/head/", showing the upload was stored.
        assertTrue(user.getString("HeadImg").contains("/upload/head/"));
    }

    @Test
    public void cancellationNeedsTheSmsCodeAndThePassword() throws Exception {
        String phone = AccountTestSupport.newSignedInUser("abc12345");
        // The stored login password is what the final asserts expect to be cleared.
        SharedPreferencesUtil.getInstance().setPassword("abc12345");
        openLoaded();
        CancellationAccountActivity a = Robolectric.buildActivity(CancellationAccountActivity.class).setup().get();
        assertEquals(phone, ((EditText) a.findViewById(R.id.et_phone)).getText().toString());
        // The first page's button stays disabled until the check box is ticked.
        assertTrue(!a.findViewById(R.id.btn_sure1).isEnabled());
        a.findViewById(R.id.check).performClick();
        a.findViewById(R.id.btn_sure1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going on shows page two, where the code and password are asked for.
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.linear_page2).getVisibility());

        TextView codeButton = a.findViewById(R.id.btn_regedit_vercode);
        codeButton.performClick();
        idleUntil(() -> codeButton.getText().toString().endsWith("S重发"));
        ((EditText) a.findViewById(R.id.et_phone_code)).setText(sms(phone, "cancel"));
        ((EditText) a.findViewById(R.id.et_paypassword)).setText("wrong999");
        a.findViewById(R.id.btn_sure2).performClick();
        idleUntil(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) a.findViewById(R.id.et_paypassword)).setText("abc12345");
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_sure2).performClick();
        // The correct password signs the user out to LoginActivity and clears the stored id, phone
        // and password to "".
        assertEquals(LoginActivity.class.getName(), next(a));
        assertEquals("", SharedPreferencesUtil.getInstance().getIUID());
        assertEquals("", SharedPreferencesUtil.getInstance().getPhone());
        assertEquals("", SharedPreferencesUtil.getInstance().getPassword());
    }
}
