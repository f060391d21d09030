/*
 * Walks ModifyPassWordActivity through a mismatched confirmation, a wrong old password and then a
 * correct change, and proves the change by signing in again with the new password. Each step edits
 * only the field it needs, so the earlier values carry over to the next attempt.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.AccountTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dralabex.haikepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPassWordActivityTest {

    @Test
    public void changesTheLoginPasswordWhenTheOldOneIsRight() throws Exception {
        String phone = AccountTestSupport.newSignedInUser("abc12345");
        ModifyPassWordActivity a = Robolectric.buildActivity(ModifyPassWordActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edt_old_psw)).setText("abc99999");
        ((EditText) a.findViewById(R.id.edt_psw)).setText("xyz12345");
        ((EditText) a.findViewById(R.id.edt_modify_psw)).setText("xyz12346");
        a.findViewById(R.id.btn_sure).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The mismatch is caught before any request, so the toast is there after a single idle.
        assertEquals("输入的密码与新设置密码不一致，请重输！", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.edt_modify_psw)).setText("xyz12345");
        a.findViewById(R.id.btn_sure).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The two new fields now match; the wrong old password is rejected only in the reply,
        // hence the wait.
        idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) a.findViewById(R.id.edt_old_psw)).setText("abc12345");
        a.findViewById(R.id.btn_sure).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // With the right old password the screen finishes on success.
        idleUntil(a::isFinishing);
        // Signing in with the new password shows the change reached the server.
        AccountTestSupport.signIn(phone, "xyz12345");
    }
}
