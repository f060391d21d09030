/*
 * Walks the bank card certification screen for the signed-in account through its checks, in order.
 * A short phone number is refused on the spot, and a bad card number is refused after a round
 * trip. A valid card gets a code sent, and a wrong code gives a toast with no success dialog. The
 * real code from the log opens a success dialog, and its button moves on to QuickCollectActivity.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.QrTestSupport.QR_PHONE;
import static com.dralabex.haikepos.activity.QrTestSupport.click;
import static com.dralabex.haikepos.activity.QrTestSupport.dialogWith;
import static com.dralabex.haikepos.activity.QrTestSupport.signIn;
import static com.dralabex.haikepos.activity.QrTestSupport.smsCode;
import static com.dralabex.haikepos.activity.QrTestSupport.text;
import static com.dralabex.haikepos.activity.QrTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.dralabex.haikepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BankCardCertificationActivityTest {

    private static void enter(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    @Test
    public void certifiesACreditCardWithItsSmsCode() throws Exception {
        // NFC hardware and the NFC feature are both switched on before the activity starts.
        QrTestSupport.grant();
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        signIn(QR_PHONE);
        BankCardCertificationActivity activity = Robolectric.buildActivity(BankCardCertificationActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The name and ID number come prefilled from the server for the signed-in account, so the
        // test waits for them before typing.
        until(() -> text(root, R.id.edit_name).equals("李扫码"));
        assertEquals("440305198802023456", text(root, R.id.edit_CardID));

        // A ten-digit phone is refused locally: the toast is checked at once, with no wait for a
        // reply.
        enter(root, R.id.edit_phone, "1391234567");
        click(root.findViewById(R.id.btn_yan));
        assertEquals("请正确输入银行预留手机", ShadowToast.getTextOfLatestToast());
        enter(root, R.id.edit_phone, "13912345678");
        enter(root, R.id.edit_bankNo, "4111111111111112");
        click(root.findViewById(R.id.btn_yan));
        until(() -> "贷记卡卡号有误".equals(ShadowToast.getTextOfLatestToast()));
        enter(root, R.id.edit_bankNo, "4111111111111111");
        click(root.findViewById(R.id.btn_yan));
        // The button label changing is the sign that the send request succeeded.
        until(() -> text(root, R.id.btn_yan).equals("重新获取(60)"));
        assertEquals("获取成功！", ShadowToast.getTextOfLatestToast());

        enter(root, R.id.edit_yanzhengma, "x");
        click(root.findViewById(R.id.btn_realname));
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialogWith("认证通过"));
        // smsCode reads the code that the server log recorded for this phone.
        enter(root, R.id.edit_yanzhengma, smsCode("13912345678"));
        click(root.findViewById(R.id.btn_realname));
        Dialog[] done = new Dialog[1];
        // The array lets the lambda hand the found dialog back out.
        until(() -> (done[0] = dialogWith("认证通过，可以开始收款")) != null);
        click(done[0].findViewById(R.id.btn_pos));
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(QuickCollectActivity.class.getName(), started[0].getComponent().getClassName());
        // After starting QuickCollectActivity, the screen finishes itself.
        assertTrue(activity.isFinishing());
    }
}
