/*
 * Robolectric tests of the trade receipt screen. Each test creates a QR order through
 * QrTestSupport.newCode and sometimes pays it through the order's pay URL. It then opens
 * TradeReceiptActivity with that order id and a state flag, and checks the panel, the amounts and
 * the result code. The second test shows that a paid order gets the success panel even when the
 * flag says it failed, so the shown outcome follows the order and not the flag alone.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.QrTestSupport.QR_PHONE;
import static com.dralabex.haikepos.activity.QrTestSupport.click;
import static com.dralabex.haikepos.activity.QrTestSupport.newCode;
import static com.dralabex.haikepos.activity.QrTestSupport.text;
import static com.dralabex.haikepos.activity.QrTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralabex.haikepos.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeReceiptActivityTest {

    @Before
    public void setUp() {
        QrTestSupport.grant();
    }

    /**
     * Copies only the order id from the code intent and adds the given state. tv_state is still
     * empty right after setup, so this polls with until() until the result text is filled in;
     * without the wait, the assertions would read empty views.
     */
    private static TradeReceiptActivity receipt(Intent code, boolean state) throws Exception {
        Intent intent = new Intent().putExtra("orderId", code.getStringExtra("orderId")).putExtra("state", state);
        TradeReceiptActivity activity = Robolectric.buildActivity(TradeReceiptActivity.class, intent).setup().get();
        until(() -> !text(activity.getWindow().getDecorView(), R.id.tv_state).isEmpty());
        return activity;
    }

    @Test
    public void paidQrOrderShowsItsSuccessPanelAndHomeOrDoneClose() throws Exception {
        // The phone entry picks the pay-way button and then the digit keys 3 and 0, which key in
        // an amount of 30 and are shown below as 30.00.
        Intent code = newCode(QR_PHONE, R.id.linear_wx, R.id.tv_3, R.id.tv_0);
        assertTrue(QrTestSupport.pay(code.getStringExtra("payurl")).contains("支付成功"));
        TradeReceiptActivity activity = receipt(code, true);
        View root = activity.getWindow().getDecorView();
        // The masked bank number arrives after the state text, so it needs its own wait before the
        // rest is asserted.
        until(() -> text(root, R.id.tv_j_bankNumber).equals("6217 **** **** 7890"));
        assertEquals("收款结果", text(root, R.id.tv_title));
        assertEquals("交易成功", text(root, R.id.tv_state));
        assertEquals("30.00", text(root, R.id.tv_money));
        // The worked amounts: 30.00 collected minus a 0.11 fee leaves 29.89 actually received.
        assertEquals("0.11", text(root, R.id.tv_fee));
        assertEquals("29.89", text(root, R.id.tv_actual_money));
        assertEquals("D0", text(root, R.id.tv_time2));
        assertEquals("微信", text(root, R.id.tv_way));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rel_way).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.linear_card1).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.linear_fail).getVisibility());
        click(root.findViewById(R.id.tv_home));
        // The home button finishes with result code 2, which differs from RESULT_OK (-1) from
        // tv_sure, so the caller can tell the two exits apart.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A second receipt for the same paid order checks the done button, because the first
        // activity is already finishing.
        TradeReceiptActivity again = receipt(code, true);
        click(again.findViewById(R.id.tv_sure));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void anOrderThatTheServerFindsPaidShowsTheSuccessPanelOverAFailedResult() throws Exception {
        // Keys 4 and 0 make 40.00, which is checked below to show that this order's own amount is
        // displayed.
        Intent code = newCode(QR_PHONE, R.id.linear_wx, R.id.tv_4, R.id.tv_0);
        assertTrue(QrTestSupport.pay(code.getStringExtra("payurl")).contains("支付成功"));
        TradeReceiptActivity activity = receipt(code, false); // e.g. the countdown ran out just before the payment came
        View root = activity.getWindow().getDecorView();
        assertEquals("交易成功", text(root, R.id.tv_state));
        assertEquals(View.VISIBLE, root.findViewById(R.id.linear_succes).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.linear_fail).getVisibility());
        assertEquals("40.00", text(root, R.id.tv_money));
    }

    @Test
    public void unpaidOrderShowsTheFailurePanel() throws Exception {
        // An order on the other pay way that is never paid, so the receipt must take the failure
        // branch.
        Intent code = newCode(QR_PHONE, R.id.linear_alipay, R.id.tv_5);
        TradeReceiptActivity activity = receipt(code, false);
        View root = activity.getWindow().getDecorView();
        assertEquals("交易失败", text(root, R.id.tv_state));
        assertEquals(View.VISIBLE, root.findViewById(R.id.linear_fail).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.linear_succes).getVisibility());
        assertEquals("失败原因：交易超时，请重试", text(root, R.id.tv_fail));
        click(root.findViewById(R.id.tv_sure));
        // On the failure panel, the done button returns RESULT_CANCELED instead of the RESULT_OK
        // it returns for a success.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
