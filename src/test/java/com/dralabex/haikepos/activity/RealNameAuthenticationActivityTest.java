/*
 * Robolectric test of the merchant onboarding screen. It fills in a name, an ID number, a bank
 * card and the user's phone, requests an SMS code, and checks that an ID number with a wrong check
 * character is refused while the screen stays open. It then checks that the corrected number
 * finishes the screen with RESULT_OK. ApplyNetInfoActivity, opened afterwards, must show the saved
 * name and ID number masked.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dralabex.haikepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthenticationActivityTest {

    @Test
    public void onboardingChecksTheIdAndTheCodeThenMovesTheMerchantOn() throws Exception {
        String phone = newUser();
        RealNameAuthenticationActivity real = Robolectric.buildActivity(RealNameAuthenticationActivity.class).setup().get();
        assertEquals("商户入网", text(real, R.id.tv_title));
        type(real, R.id.et_name, "李四");
        type(real, R.id.et_id_card, "11010519491231002X");
        type(real, R.id.et_bank_num, "6222021234567890128");
        type(real, R.id.et_mobile, phone);
        click(real.findViewById(R.id.tv_get_code));
        // Polls until the support helper has a code recorded for this phone under the "RealName"
        // purpose, that is, until the server has sent one.
        until(() -> AccountTestSupport.sms(phone, "RealName") != null);
        // A disabled code button shows that the request succeeded and the resend countdown is
        // running.
        until(() -> !real.findViewById(R.id.tv_get_code).isEnabled());

        // an ID number whose check character is wrong is refused, the screen stays
        type(real, R.id.et_id_card, "110105194912310021");
        // The valid code is typed so that only the ID number can be the cause of the refusal
        // checked next.
        type(real, R.id.et_code, AccountTestSupport.sms(phone, "RealName"));
        click(real.findViewById(R.id.btn_submit));
        until(() -> "身份证号有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(real.isFinishing());

        type(real, R.id.et_id_card, "11010519491231002X");
        click(real.findViewById(R.id.btn_submit));
        until(real::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(real).getResultCode());

        // Only the last character of the name is kept, as in "李四" to "*四". The ID number keeps its
        // first four and last four characters in groups, giving "1101 **** **** 002X".
        ApplyNetInfoActivity info = Robolectric.buildActivity(ApplyNetInfoActivity.class).setup().get();
        until(() -> !text(info, R.id.tv_name).isEmpty());
        assertEquals("*四", text(info, R.id.tv_name));
        assertEquals("1101 **** **** 002X", text(info, R.id.tv_id_card));
    }

    /**
     * Sets the text directly, with no key events, so any text watchers run once with the whole
     * value.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
