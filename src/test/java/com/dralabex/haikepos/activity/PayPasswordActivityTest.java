/*
 * Robolectric tests of the pay-password flows: setting a new password twice over (a too-simple
 * entry and a mismatched confirmation are both rejected), changing it only after the old one
 * checks out, reusing the pay popup for a new caller, resetting it with an SMS code, and closing
 * the loading dialog when an image code fails to load. typePay drives the digit keyboard that pops
 * up from the password boxes. signInWithPayPassword builds on AccountTestSupport to make a
 * signed-in user, set a password through SettingPayPasswordActivity and reload the user info, so a
 * test can start from a user who already has one. Answers come back off the main thread, so waits
 * use idleUntil rather than a single idle.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.AccountTestSupport.idleUntil;
import static com.dralabex.haikepos.activity.AccountTestSupport.loadUserInfo;
import static com.dralabex.haikepos.activity.AccountTestSupport.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.widget.PayPwdEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordActivityTest {

    /** Types the digits on the pay keyboard that pops up from the password boxes. */
    private static void typePay(SettingPayPasswordActivity a, String digits) {
        // Clicking the inner EditText of PayPwdEditText opens the keyboard, but the popup only
        // shows once the main looper has run the click's posted work, so the idle has to come
        // before latestPopup.
        PayPwdEditText boxes = a.findViewById(R.id.pwd_edit);
        boxes.getEditText().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow keyboard = AccountTestSupport.latestPopup();
        assertTrue(keyboard.isShowing());
        for (char c : digits.toCharArray()) {
            // Each key carries its digit's char code as an Integer tag, so '1' is looked up as 49.
            // The cast to int boxes to Integer, which lets findViewWithTag's equals match.
            keyboard.getContentView().findViewWithTag((int) c).performClick();
        }
        // Idle after the last digit so the screen's reaction to a full entry (a toast, a new tip
        // or the next step) has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new signed-in user who has set this pay password, with the user info loaded again. */
    private static void signInWithPayPassword(String pay) throws Exception {
        // "abc12345" is the login password, not the pay password.
        AccountTestSupport.newSignedInUser("abc12345");
        loadUserInfo();
        SettingPayPasswordActivity set = Robolectric.buildActivity(SettingPayPasswordActivity.class).setup().get();
        // The first entry is the new password and the second is its confirmation, as
        // setsAStrongPayPasswordEnteredTwice shows step by step.
        typePay(set, pay);
        typePay(set, pay);
        idleUntil(set::isFinishing);
        // Reload so the user info reflects the password just set; getPayPass then reads "1".
        loadUserInfo();
    }

    /**
     * The tip line tv_ts tells which step the set screen is on.
     */
    private static String tip(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_ts)).getText().toString();
    }

    @Test
    public void setsAStrongPayPasswordEnteredTwice() throws Exception {
        AccountTestSupport.newSignedInUser("abc12345");
        loadUserInfo();
        PayPassWordActivity state = Robolectric.buildActivity(PayPassWordActivity.class).setup().get();
        // Before any password is set, the state row reads "未设置".
        assertEquals("未设置", ((TextView) state.findViewById(R.id.tv_pay_state)).getText().toString());
        state.findViewById(R.id.rel_setpassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row starts the set screen for a result. The test builds that screen from this same
        // intent so its extras carry over.
        Intent start = shadowOf(state).getNextStartedActivityForResult().intent;
        assertEquals(SettingPayPasswordActivity.class.getName(), start.getComponent().getClassName());

        SettingPayPasswordActivity a = Robolectric.buildActivity(SettingPayPasswordActivity.class, start).setup().get();
        typePay(a, "123456");
        // "123456" only raises the too-simple toast. The screen stays on first entry, which is why
        // the next six digits lead to the confirm tip.
        assertEquals("支付密码过于简单！", ShadowToast.getTextOfLatestToast());
        typePay(a, "135792");
        assertEquals("确认6位数字支付密码", tip(a));
        typePay(a, "135790");
        // After a mismatch the screen still waits for a confirmation: one more matching entry
        // finishes it.
        assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());
        typePay(a, "135792");
        idleUntil(a::isFinishing);
        // Result code 11 is what the set screen returns on success.
        assertEquals(11, shadowOf(a).getResultCode());

        // The two activities are built separately, so the result is handed to the state screen by
        // hand.
        state.onActivityResult(1, 11, null);
        assertEquals("已设置", ((TextView) state.findViewById(R.id.tv_pay_state)).getText().toString());
        // the rotated key ("newkey") still opens the user's data
        loadUserInfo();
        assertEquals("1", MyApplication.getInstance().getUserInfo().getPayPass());
        assertTrue(AESOperator.decryptUserData(MyApplication.getInstance().getUserInfo().getData()).contains("TheState"));
    }

    @Test
    public void changingChecksTheOldOneFirst() throws Exception {
        signInWithPayPassword("135792");

        SettingPayPasswordActivity a = Robolectric.buildActivity(SettingPayPasswordActivity.class).setup().get();
        // With a password already set, the same screen opens in check mode and asks for the old
        // one first.
        assertEquals("请校验6位数支付密码", tip(a));
        typePay(a, "246801");
        // The old password is checked by a request, so the test waits for the error toast instead
        // of idling once.
        idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        typePay(a, "135792");
        // The correct old password moves the screen on to new entry.
        idleUntil(() -> "输入6位数字支付密码".equals(tip(a)));
        // New password, then its confirmation.
        typePay(a, "246801");
        typePay(a, "246801");
        idleUntil(a::isFinishing);
        assertEquals(11, shadowOf(a).getResultCode());
    }

    @Test
    public void thePayPopupShownAgainAnswersItsNewCaller() throws Exception {
        signInWithPayPassword("135792");

        PayPassWordActivity a = Robolectric.buildActivity(PayPassWordActivity.class).setup().get();
        List<String> answered = new ArrayList<>();
        // The first call registers the "unbind" callback. The popup is then closed without any
        // digits typed.
        a.showPayPopupWindow("", () -> answered.add("unbind"), 2);
        PopupWindow pay = AccountTestSupport.latestPopup();
        pay.dismiss(); // the user closes it, then asks for another action
        a.showPayPopupWindow("", () -> answered.add("change"), 1);
        // The second call reshows the very same PopupWindow object, and it has to answer the
        // second caller only.
        assertTrue(pay.isShowing());
        ((PayPwdEditText) pay.getContentView().findViewById(R.id.ppet)).getEditText().performClick();
        for (char c : "135792".toCharArray()) {
            pay.getContentView().findViewWithTag((int) c).performClick();
        }
        idleUntil(() -> !answered.isEmpty());
        // Exactly one callback ran, and it was the second one; a leftover first callback would add
        // "unbind".
        assertEquals(Collections.singletonList("change"), answered);
    }

    @Test
    public void forgottenPayPasswordIsResetWithTheSmsCode() throws Exception {
        String phone = AccountTestSupport.newSignedInUser("abc12345");
        loadUserInfo();
        ForgetPassWordActivity a = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        EditText phoneField = a.findViewById(R.id.ed_phone);
        // The reset screen fills in the signed-in phone and locks the field.
        assertEquals(phone, phoneField.getText().toString());
        assertTrue(!phoneField.isEnabled());

        TextView codeButton = a.findViewById(R.id.btn_regedit_vercode);
        codeButton.performClick();
        // The button's text turns into a countdown ending in "s" once the code request has gone
        // out.
        idleUntil(() -> codeButton.getText().toString().endsWith("s"));
        ((EditText) a.findViewById(R.id.ed_phone_code)).setText(sms(phone, "resetPayPassword"));
        ((EditText) a.findViewById(R.id.ed_paypassword)).setText("111111");
        ((EditText) a.findViewById(R.id.ed_paypassword2)).setText("111111");
        a.findViewById(R.id.btn_sure).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Both checks run before any request: equal but too simple ("111111") gives this toast.
        assertEquals("支付密码过于简单！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ed_paypassword)).setText("258013");
        ((EditText) a.findViewById(R.id.ed_paypassword2)).setText("258014");
        a.findViewById(R.id.btn_sure).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Two differing entries give the mismatch toast.
        assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ed_paypassword2)).setText("258013");
        a.findViewById(R.id.btn_sure).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        idleUntil(a::isFinishing);
        assertEquals(11, shadowOf(a).getResultCode());
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // A successful reset leaves a non-empty decrypt key in shared preferences, along with
        // result 11 and the success toast.
        assertTrue(!SharedPreferencesUtil.getInstance().getDecryptKey().isEmpty());
    }

    @Test
    public void anImageCodeThatCannotLoadClosesItsLoadingDialog() throws Exception {
        AccountTestSupport.newSignedInUser("abc12345");
        loadUserInfo();
        ForgetPassWordActivity a = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        // the network drops: every image url fails to load
        Glide.get(a).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return (url, width, height) -> new DataFetcher<InputStream>() {
                    @Override
                    public InputStream loadData(Priority priority) throws Exception {
                        throw new IOException("network unreachable");
                    }

                    @Override
                    public void cleanup() {
                    }

                    @Override
                    public String getId() {
                        // The fetch is identified by its URL string.
                        return url.toStringUrl();
                    }

                    @Override
                    public void cancel() {
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
        a.findViewById(R.id.img_code).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog shows at once on click; the test then waits for the failed load to
        // dismiss it.
        assertTrue(loading.isShowing());
        idleUntil(() -> !loading.isShowing());
    }
}
