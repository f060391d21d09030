/*
 * Opens the onboarding record screens directly after signing in as seeded merchants, waits until a
 * view has been filled from the reply, then checks the rendered text and where the taps lead. It
 * covers the masking of personal numbers, keeping the unmasked numbers out of the log, the
 * pending, refused and passed results, and the rate screen with its daily limit.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dralabex.haikepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MerchantRecordTest {

    @Test
    public void onboardingInfoIsMaskedAndLeadsToChangingTheCard() throws Exception {
        signIn(HOME);
        ApplyNetInfoActivity info = Robolectric.buildActivity(ApplyNetInfoActivity.class).setup().get();
        // The name stays empty until the reply arrives, so it marks the moment the screen has been
        // filled.
        until(() -> !text(info, R.id.tv_name).isEmpty());
        assertEquals("张*丰", text(info, R.id.tv_name));
        // Identity, bank and mobile numbers keep only their first and last digits and are grouped
        // with spaces.
        assertEquals("4403 **** **** 1234", text(info, R.id.tv_id_card));
        assertEquals("6222 **** **** 123", text(info, R.id.tv_bank_number));
        assertEquals("139 **** 8050", text(info, R.id.tv_mobile));
        assertEquals("无营业执照商户", text(info, R.id.tv_business_is));
        assertEquals("广东省-深圳市-南山区", text(info, R.id.tv_person_area));
        click(info.findViewById(R.id.tv_modify_card));
        assertTrue(started(info, RealNameAuthenticationActivity.class).getBooleanExtra("modifyBank", false));
    }

    @Test
    public void onboardingInfoStaysOutOfTheLog() throws Exception {
        signIn(HOME);
        ApplyNetInfoActivity info = Robolectric.buildActivity(ApplyNetInfoActivity.class).setup().get();
        until(() -> !text(info, R.id.tv_name).isEmpty());
        // Every captured log message is searched for the unmasked ID and bank numbers;
        // String.valueOf keeps a null message from throwing.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, String.valueOf(item.msg).contains("440305199001011234") || String.valueOf(item.msg).contains("6222021234567890123"));
        }
    }

    @Test
    public void resultShowsPendingRefusedOrPassedWithRates() throws Exception {
        signIn(PENDING);
        ApplyNetResultActivity pending = Robolectric.buildActivity(ApplyNetResultActivity.class).setup().get();
        until(() -> pending.findViewById(R.id.linear_ing).getVisibility() == View.VISIBLE);
        // The service number is filled separately from the pending panel, so it gets its own wait.
        until(() -> text(pending, R.id.tv_call).equals("400-800-8888"));
        click(pending.findViewById(R.id.img_call));
        // Tapping the call icon starts an intent with a tel: URI for that number.
        assertEquals("tel:400-800-8888", shadowOf(pending).getNextStartedActivity().getDataString());

        signIn(REFUSED);
        ApplyNetResultActivity refused = Robolectric.buildActivity(ApplyNetResultActivity.class).setup().get();
        until(() -> refused.findViewById(R.id.linear_fail).getVisibility() == View.VISIBLE);
        assertEquals("身份证照片不清晰，请重新提交", text(refused, R.id.tv_fail));
        // Resubmitting from a refusal finishes the result screen and opens real-name
        // authentication.
        click(refused.findViewById(R.id.btn_real));
        assertTrue(refused.isFinishing());
        assertEquals(RealNameAuthenticationActivity.class.getName(),
                started(refused, RealNameAuthenticationActivity.class).getComponent().getClassName());

        signIn(HOME);
        ApplyNetResultActivity passed = Robolectric.buildActivity(ApplyNetResultActivity.class).setup().get();
        until(() -> passed.findViewById(R.id.linear_succes).getVisibility() == View.VISIBLE);
        // Rates are shown with four decimals and a percent sign.
        assertEquals("0.6000%", text(passed, R.id.tv_d_rate));
        assertEquals("0.6800%", text(passed, R.id.tv_j_rate));
        assertEquals("0.3800%", text(passed, R.id.tv_sao));
    }

    @Test
    public void rateDisplayShowsTheRatesAndTheDailyLimit() throws Exception {
        signIn(HOME);
        RateDisplayActivity rates = Robolectric.buildActivity(RateDisplayActivity.class).setup().get();
        until(() -> !text(rates, R.id.txt_x).isEmpty());
        assertEquals("0.6000%", text(rates, R.id.tv_d_rate));
        // The daily limit is shown with thousands separators and two decimals.
        assertEquals("50,000.00/日", text(rates, R.id.txt_x));
        assertEquals("￥3.0", text(rates, R.id.tv_fee1));
        click(rates.findViewById(R.id.btn_sure));
        assertTrue(rates.isFinishing());
    }
}
