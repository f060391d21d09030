/*
 * Tests RegisterActivity in the two modes chosen by its "type" extra: 2 registers a new account
 * behind an agreement popup, and 1 resets a password behind an image captcha. Both modes need an
 * SMS code fetched through AccountTestSupport by phone and purpose. The captcha's answer is read
 * from the last log line starting with "captcha ", taking the part after ": ". Each success path
 * ends on LoginActivity and then signs in with the new password, which proves the server stored
 * it.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.AccountTestSupport.idleUntil;
import static com.dralabex.haikepos.activity.AccountTestSupport.lastLog;
import static com.dralabex.haikepos.activity.AccountTestSupport.newPhone;
import static com.dralabex.haikepos.activity.AccountTestSupport.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralabex.haikepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * setup() runs create, start and resume, so the activity's first requests (the agreement popup
     * or the captcha) are already under way when this returns.
     */
    private static RegisterActivity open(int type) {
        return Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    private static void type(RegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after the click runs the work the handler posted, such as toasts and
     * view updates, before the caller asserts on it.
     */
    private static void click(RegisterActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersWithTheAgreementAndTheSmsCode() throws Exception {
        RegisterActivity a = open(2);
        // The agreement popup appears only after the activity has come up, so the test waits for
        // it rather than reading it at once.
        idleUntil(() -> AccountTestSupport.latestPopup() != null);
        PopupWindow agreement = AccountTestSupport.latestPopup();
        assertTrue(agreement.isShowing());
        // Tapping "yes" must tick the agreement checkbox, which the submit check later requires.
        agreement.getContentView().findViewById(R.id.tv_agreement_yes).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.check_Agreement)).isChecked());
        assertTrue(((TextView) a.findViewById(R.id.tv_Agreement)).getText().toString().startsWith("我已阅读并同意《"));

        String phone = newPhone();
        type(a, R.id.edt_phone, phone);
        click(a, R.id.tv_verification_code);
        TextView codeButton = a.findViewById(R.id.tv_verification_code);
        // The code button's text changes to a seconds count ending in "s" only once the code
        // request has succeeded.
        idleUntil(() -> codeButton.getText().toString().endsWith("s"));
        assertEquals("验证码已发送,请注意查看手机短信！", ShadowToast.getTextOfLatestToast());

        // The "reg" purpose selects the code the server sent for registration to this phone.
        type(a, R.id.edt_verification_code, sms(phone, "reg"));
        type(a, R.id.edt_psw, "qwe12345");
        type(a, R.id.edt_modify_psw, "qwe12345");
        click(a, R.id.btn_forget);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        AccountTestSupport.signIn(phone, "qwe12345");
    }

    @Test
    public void theCodeButtonCountsDownSixtySeconds() throws Exception {
        RegisterActivity a = open(2);
        type(a, R.id.edt_phone, newPhone());
        click(a, R.id.tv_verification_code);
        TextView codeButton = a.findViewById(R.id.tv_verification_code);
        idleUntil(() -> codeButton.getText().toString().endsWith("s"));
        // The button stays unclickable for the whole countdown, so a second request cannot be
        // made.
        assertTrue(!codeButton.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The countdown starts at 60, so 30 seconds of looper time leave 30 or 29 depending on
        // when the first tick lands; both are accepted.
        assertTrue(codeButton.getText().toString().matches("(29|30)s"));
        // A further 31 seconds makes 61 in all, past the 60 s countdown, so the button is back to
        // its resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重发验证码", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());
    }

    @Test
    public void eachMissingOrWrongFieldGetsItsMessage() throws Exception {
        RegisterActivity a = open(2);
        idleUntil(() -> AccountTestSupport.latestPopup() != null);
        // Declining the agreement leaves the checkbox unticked, so the last table step reaches the
        // agreement check.
        AccountTestSupport.latestPopup().getContentView().findViewById(R.id.tv_agreement_no).performClick();
        // Each row is the value typed for that step and the toast expected after submitting. The
        // first field id is 0, so the first submit is made with an empty phone. Step 2 fills the
        // phone and is refused for the missing code, and so on. Step 5 types "abc12346" against
        // "abc12345" to get the mismatch, and step 6 corrects it, so only the agreement is left.
        String[][] steps = {{"", "请输入手机号码！"}, {"13900000000", "请输入验证码！"}, {"123456", "请输入新密码！"},
                {"abc12345", "请再次输入新密码！"}, {"abc12346", "输入的密码与新设置密码不一致，请重输！"},
                {"abc12345", "请阅读并同意注册相关协议！"}};
        int[] fields = {0, R.id.edt_phone, R.id.edt_verification_code, R.id.edt_psw, R.id.edt_modify_psw, R.id.edt_modify_psw};
        for (int i = 0; i < steps.length; i++) {
            if (fields[i] != 0) type(a, fields[i], steps[i][0]);
            // Re-enabling submit before each press lets every step reach the click handler
            // whatever state the previous step left the button in.
            a.findViewById(R.id.btn_forget).setEnabled(true);
            click(a, R.id.btn_forget);
            assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
        }
        ((CheckBox) a.findViewById(R.id.check_Agreement)).setChecked(true);
        click(a, R.id.btn_forget);
        idleUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetsThePasswordWithCaptchaAndSmsCode() throws Exception {
        // Creates an account whose password is "old12345" and returns its phone, so that the reset
        // has a user to act on.
        String phone = AccountTestSupport.registerUser("old12345");
        RegisterActivity a = open(1);
        ImageView captcha = a.findViewById(R.id.img_code);
        // The captcha has loaded once the image holds a bitmap; only then is its log line written.
        idleUntil(() -> captcha.getDrawable() instanceof BitmapDrawable);
        String[] shown = lastLog("captcha ").split(": ");

        type(a, R.id.edt_phone, phone);
        click(a, R.id.tv_verification_code);
        idleUntil(() -> ((TextView) a.findViewById(R.id.tv_verification_code)).getText().toString().endsWith("s"));
        type(a, R.id.edt_verification_code, sms(phone, "resetPassword"));
        type(a, R.id.edt_psw, "new12345");
        type(a, R.id.edt_modify_psw, "new12345");
        click(a, R.id.btn_forget);
        // Every other field is valid, so the only local check that fails is the empty image code,
        // and no request is sent.
        assertEquals("请输入图形验证码！", ShadowToast.getTextOfLatestToast());

        type(a, R.id.edt_img_code, shown[1]);
        click(a, R.id.btn_forget);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AccountTestSupport.signIn(phone, "new12345");
    }

    @Test
    public void aWrongCaptchaIsRefusedAndTappingTheImageGivesANewOne() throws Exception {
        String phone = AccountTestSupport.registerUser("old12345");
        RegisterActivity a = open(1);
        ImageView captcha = a.findViewById(R.id.img_code);
        idleUntil(() -> captcha.getDrawable() instanceof BitmapDrawable);
        String first = lastLog("captcha ");
        // Tapping the image fetches a fresh captcha; the wait ends when its log line differs from
        // the first one.
        click(a, R.id.img_code);
        idleUntil(() -> !first.equals(lastLog("captcha ")));
        String answer = lastLog("captcha ").split(": ")[1];

        type(a, R.id.edt_phone, phone);
        click(a, R.id.tv_verification_code);
        idleUntil(() -> ((TextView) a.findViewById(R.id.tv_verification_code)).getText().toString().endsWith("s"));
        type(a, R.id.edt_verification_code, sms(phone, "resetPassword"));
        type(a, R.id.edt_psw, "new12345");
        type(a, R.id.edt_modify_psw, "new12345");
        // Types an answer that differs from the current captcha: the first captcha's answer, or
        // "0000" in the rare case that the two answers coincide.
        type(a, R.id.edt_img_code, first.split(": ")[1].equals(answer) ? "0000" : first.split(": ")[1]);
        click(a, R.id.btn_forget);
        idleUntil(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
