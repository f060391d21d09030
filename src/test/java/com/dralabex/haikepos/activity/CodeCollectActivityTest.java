/*
 * Tests the amount-entry screen for code collection: the home entry and its on/off switch, the
 * keypad's entry rules, the per-method amount ranges, code creation with each method's validity,
 * the location retry and a one-time fee. Each test starts with the grant and a known province from
 * setUp, and tests that change server config restore it in a finally block so later tests see the
 * default. Most tests open the screen through QrTestSupport and inspect the intents it starts, not
 * later screens.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.QrTestSupport.FEE_PHONE;
import static com.dralabex.haikepos.activity.QrTestSupport.QR_PHONE;
import static com.dralabex.haikepos.activity.QrTestSupport.click;
import static com.dralabex.haikepos.activity.QrTestSupport.config;
import static com.dralabex.haikepos.activity.QrTestSupport.dialogWith;
import static com.dralabex.haikepos.activity.QrTestSupport.location;
import static com.dralabex.haikepos.activity.QrTestSupport.makeCode;
import static com.dralabex.haikepos.activity.QrTestSupport.open;
import static com.dralabex.haikepos.activity.QrTestSupport.type;
import static com.dralabex.haikepos.activity.QrTestSupport.signIn;
import static com.dralabex.haikepos.activity.QrTestSupport.text;
import static com.dralabex.haikepos.activity.QrTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralabex.haikepos.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CodeCollectActivityTest {

    @Before
    public void setUp() {
        // A known province is set before every test; the no-location test clears it itself and
        // sets it again before its retry.
        QrTestSupport.grant();
        location("广东省");
    }

    @Test
    public void qrEntryOfHomeOpensCollectionOnlyWhenTheSwitchIsOn() throws Exception {
        signIn(QR_PHONE);
        MainActivity main = HomeTestSupport.startMain();
        until(() -> main.findViewById(R.id.linear_collect) != null);
        click(main.findViewById(R.id.linear_collect));
        // The array lets the lambda store the intent it polls, since a lambda can only capture an
        // effectively final local.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(CodeCollectActivity.class.getName()));

        config("Scancodeswitch", "0");
        try {
            // Clearing the earlier toasts keeps a leftover message from satisfying the wait below.
            ShadowToast.reset();
            click(main.findViewById(R.id.linear_collect));
            until(() -> "扫码收款暂未开放，敬请期待~".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Restores the switch even on failure, so other tests still reach the collection
            // screen.
            config("Scancodeswitch", "1");
        }
    }

    @Test
    public void keypadTakesTwoDecimalsAndLimitsFollowTheMethodAndBusiness() throws Exception {
        CodeCollectActivity activity = open(QR_PHONE);
        View root = activity.getWindow().getDecorView();
        assertEquals("交易金额只能在¥1.0-1000.0之间", text(root, R.id.tv_tip));
        // Walks through the keypad rules: the leading 00 on an empty field is dropped, the third
        // decimal 6 is refused, and the second point is ignored, leaving 12.35.
        type(activity, R.id.tv_00, R.id.tv_1, R.id.tv_2, R.id.tv_d, R.id.tv_3, R.id.tv_5, R.id.tv_6, R.id.tv_d);
        assertEquals("12.35", text(root, R.id.et_money));
        type(activity, R.id.fl_delete);
        assertEquals("12.3", text(root, R.id.et_money));
        type(activity, R.id.tv_00);
        // 00 on 12.3 would give three decimals, so neither zero is taken and the field stays 12.3.
        assertEquals("12.3", text(root, R.id.et_money));
        type(activity, R.id.tv_clear, R.id.tv_1, R.id.tv_d, R.id.tv_00);
        assertEquals("1.00", text(root, R.id.et_money));

        // UnionPay: 1-1000; 5000 is out of range and is refused on confirm with the range tip
        type(activity, R.id.tv_clear, R.id.tv_5, R.id.tv_0, R.id.tv_0, R.id.tv_0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_tip).getVisibility());
        // Waits past the screen's 800 ms guard against repeated confirms, so this press is
        // handled.
        Thread.sleep(850);
        click(root.findViewById(R.id.tv_sure));
        assertEquals("交易金额只能在¥1.0-1000.0之间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // WeChat for a business merchant: 3-30000 (the ...Bussi maximum), so 5000 passes; 2 does not
        click(root.findViewById(R.id.linear_wx));
        assertEquals("交易金额只能在¥3.0-30000.0之间", text(root, R.id.tv_tip));
        // Deleting a digit and typing 0 turns 5000 into 500 and back into 5000, which now lies
        // within 3 to 30000, so the tip hides.
        type(activity, R.id.fl_delete, R.id.tv_0);
        assertEquals(View.GONE, root.findViewById(R.id.tv_tip).getVisibility());
        // 2 is under the minimum of 3 for this method, so the tip shows again.
        type(activity, R.id.tv_clear, R.id.tv_2);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_tip).getVisibility());
        click(root.findViewById(R.id.linear_alipay));
        assertEquals("交易金额只能在¥2.0-20000.0之间", text(root, R.id.tv_tip));
        click(root.findViewById(R.id.tv_clear));
        Thread.sleep(850);
        click(root.findViewById(R.id.tv_sure));
        // An empty field is refused with the enter-amount prompt before any range check.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

        click(root.findViewById(R.id.tv_fee_desc));
        Dialog rates = ShadowDialog.getLatestDialog();
        assertEquals("二维码收款", ((TextView) rates.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, rates.findViewById(R.id.linear_sao).getVisibility());
        // The rate dialog must show the scan row, and its rate must begin with 0.38.
        assertTrue(((TextView) rates.findViewById(R.id.tv_sao)).getText().toString().startsWith("0.38"));
    }

    @Test
    public void codeGetsTheValidityOfItsMethodAndOneMinuteWithoutTheKey() throws Exception {
        CodeCollectActivity activity = open(QR_PHONE);
        // Keys 1, 2, point, 5 give "12.5", which is passed on unchanged as the money extra.
        type(activity, R.id.tv_1, R.id.tv_2, R.id.tv_d, R.id.tv_5);
        click(activity.findViewById(R.id.linear_alipay));
        Intent code = makeCode(activity);
        assertEquals(2, code.getIntExtra("payType", 0));
        // payTime is the code's validity in minutes: 5 for linear_alipay, 3 for linear_wx and 2
        // for linear_unionPay in this configuration.
        assertEquals(5, code.getIntExtra("payTime", 0));
        assertEquals("12.5", code.getStringExtra("money"));
        assertTrue(code.getStringExtra("payurl").startsWith("https://pay.example/qr/pay?code="));
        assertNotNull(code.getStringExtra("orderId"));

        click(activity.findViewById(R.id.linear_wx));
        assertEquals(3, makeCode(activity).getIntExtra("payTime", 0));
        click(activity.findViewById(R.id.linear_unionPay));
        assertEquals(2, makeCode(activity).getIntExtra("payTime", 0));

        // Without the sys_WxCodeValidTime key, the linear_wx code falls back to one minute; the
        // finally restores "3" for later tests.
        config("sys_WxCodeValidTime", null);
        try {
            CodeCollectActivity again = Robolectric.buildActivity(CodeCollectActivity.class).setup().get();
            // The screen is usable only once its limits are loaded, which the tip text shows by
            // naming a range.
            until(() -> text(again.getWindow().getDecorView(), R.id.tv_tip).contains("之间"));
            type(again, R.id.tv_8);
            click(again.findViewById(R.id.linear_wx));
            assertEquals(1, makeCode(again).getIntExtra("payTime", 0));
        } finally {
            config("sys_WxCodeValidTime", "3");
        }
    }

    @Test
    public void withoutALocationTheCodeIsNotMadeAndARetryIsOffered() throws Exception {
        // With no location, the confirm must not start the code screen but show the failure
        // dialog, whose btn_pos retries.
        location(null);
        CodeCollectActivity activity = open(QR_PHONE);
        type(activity, R.id.tv_2, R.id.tv_0);
        Thread.sleep(850); // the screen ignores a second confirm within 800 ms (the last test's may be that close)
        click(activity.findViewById(R.id.tv_sure));
        Dialog[] dialog = new Dialog[1];
        until(() -> (dialog[0] = dialogWith("位置信息获取失败")) != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The location is set again before the retry, so the second attempt can get one and start
        // the code screen.
        location("广东省");
        click(dialog[0].findViewById(R.id.btn_pos));
        until(() -> shadowOf(activity).getNextStartedActivity() != null);
    }

    @Test
    public void oweTheOneTimeFeeUntilItsCodeIsPaid() throws Exception {
        CodeCollectActivity activity = open(FEE_PHONE);
        Dialog[] dialog = new Dialog[1];
        // The FEE_PHONE account owes a one-time fee, so the dialog appears on opening and the
        // amount field is prefilled with 9.9.
        until(() -> (dialog[0] = dialogWith("使用收款功能需要支付：￥9.9 认证费")) != null);
        assertEquals("9.9", text(activity.getWindow().getDecorView(), R.id.et_money));
        click(dialog[0].findViewById(R.id.btn_neg));
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // btn_neg starts a code for the fee with payType 2, and its payurl is paid through the
        // test server.
        assertEquals(2, started[0].getIntExtra("payType", 0));
        assertTrue(QrTestSupport.pay(started[0].getStringExtra("payurl")).contains("支付成功"));

        // Returning RESULT_OK from the code screen must close the fee dialog and clear the
        // prefilled amount.
        shadowOf(activity).receiveResult(started[0], Activity.RESULT_OK, null);
        until(() -> !dialog[0].isShowing());
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.et_money));
    }
}
