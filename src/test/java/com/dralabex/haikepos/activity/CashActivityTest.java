/*
 * Drives the withdrawal screen end to end as a signed-in user and checks each amount rule it
 * enforces. The test opens the screen, waits for the bank line and for a bank-info request beyond
 * the count taken before opening, and reads the scan balance. It then tries amounts that break
 * each rule, checking the toast each time. A valid withdrawal of 10 follows, and a fresh screen
 * must then show a scan balance exactly 10 lower.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.QrTestSupport.QR_PHONE;
import static com.dralabex.haikepos.activity.QrTestSupport.click;
import static com.dralabex.haikepos.activity.QrTestSupport.signIn;
import static com.dralabex.haikepos.activity.QrTestSupport.text;
import static com.dralabex.haikepos.activity.QrTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dralabex.haikepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashActivityTest {

    /**
     * Builds the activity through its full start-up lifecycle, so views and any loading it starts
     * on creation are in place.
     */
    private static CashActivity open() {
        return Robolectric.buildActivity(CashActivity.class).setup().get();
    }

    /**
     * Types the amount into et_money and presses btn_cash, so every call goes through the same
     * confirm path the user would take.
     */
    private static void withdraw(CashActivity activity, String money) {
        ((EditText) activity.findViewById(R.id.et_money)).setText(money);
        click(activity.findViewById(R.id.btn_cash));
    }

    @Test
    public void withdrawsFromTheScanBalanceWithinItsRules() throws Exception {
        signIn(QR_PHONE);
        // Records how many matching bank-info requests the server has already seen, so the wait
        // below can tell a new request from earlier ones.
        int logos = HomeTestSupport.requests("/api/Bank/GetBankInfo", "BankName=中国建设银行");
        CashActivity activity = open();
        View root = activity.getWindow().getDecorView();
        until(() -> text(root, R.id.tv_bank).equals("中国建设银行  （尾号：7890）"));
        until(() -> HomeTestSupport.requests("/api/Bank/GetBankInfo", "BankName=中国建设银行") > logos);
        double balance = Double.parseDouble(text(root, R.id.tv_scan_money));
        // The rule checks below need at least 20: a balance + 1 amount above the scan limit, and a
        // valid withdrawal of 10 that leaves a positive balance.
        assertTrue(balance >= 20);
        assertEquals("20.0", text(root, R.id.tv_voucher_money));
        click(root.findViewById(R.id.tv_all_cash));
        // Concatenating the double gives Java's own format, e.g. 20.0 becomes "20.0", so the
        // all-cash link must fill the field in that same form.
        assertEquals("" + balance, text(root, R.id.et_money));

        // The rejections are ordered: 0 fails the zero check, 9.99 fails the 10 minimum, and
        // balance + 1 fails the scan limit.
        withdraw(activity, "0");
        assertEquals("提现金额不能为0！", ShadowToast.getTextOfLatestToast());
        withdraw(activity, "9.99");
        assertEquals("提现金额不能低于10元！", ShadowToast.getTextOfLatestToast());
        withdraw(activity, "" + (balance + 1));
        assertEquals("提现金额大于扫码收款可提金额！", ShadowToast.getTextOfLatestToast());
        click(root.findViewById(R.id.rb_voucher));
        // With rb_voucher selected, the voucher amount of 20.0 is the limit, so 20.5 is refused
        // even though it may be under the scan balance.
        withdraw(activity, "20.5");
        assertEquals("提现金额大于抵用券返还可提金额！", ShadowToast.getTextOfLatestToast());
        // None of the rejected amounts may close the screen; only a submitted withdrawal finishes
        // it.
        assertFalse(activity.isFinishing());

        click(root.findViewById(R.id.rb_scan));
        // Switching back to rb_scan makes 10 valid: it meets the minimum and, since the balance is
        // at least 20, stays under the scan limit.
        withdraw(activity, "10");
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("提现已成功提交！", ShadowToast.getTextOfLatestToast());

        CashActivity again = open();
        until(() -> !text(again.getWindow().getDecorView(), R.id.tv_scan_money).isEmpty());
        // A new screen reloads the balance from the server, so this proves the withdrawal was
        // recorded; the 0.001 delta absorbs floating-point error, e.g. 35.5 - 10.
        assertEquals(balance - 10, Double.parseDouble(text(again.getWindow().getDecorView(), R.id.tv_scan_money)), 0.001);
    }
}
