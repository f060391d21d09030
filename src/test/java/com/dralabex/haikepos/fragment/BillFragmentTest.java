/*
 * Tests of the bill tab that MainActivity opens from linear_bill. The list loads the month's
 * collections from PayMonthListForUser in pages of ten: an upward drag loads the next page, and a
 * downward pull starts again from page 1. A card/QR tab, a state filter popup and a month picker
 * dialog each change the request and the shown month total. HomeTestSupport helpers drive the
 * views and count the recorded requests by their URL parts.
 */
package com.dralabex.haikepos.fragment;

import static com.dralabex.haikepos.activity.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.activity.CollectDetailActivity;
import com.dralabex.haikepos.activity.MainActivity;
import com.pribevia.statelayout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BillFragmentTest {

    @Test
    public void billsPageByTenAndOpenTheDetail() throws Exception {
        MainActivity main = main(HOME);
        click(main.findViewById(R.id.linear_bill));
        View bill = fragmentView(main, BillFragment.class);
        RecyclerView list = bill.findViewById(R.id.recyclerView);
        // The month holds 14 card rows, but the first page shows only ten of them.
        until(() -> rows(list) == 10);
        // the month's card collections: 12 + 1 paid (1292.25 in all) and one failed, 14 rows
        assertEquals("当月收款：1292.25元", text(bill, R.id.tv_total_mm));
        SmartRefreshLayout refresh = bill.findViewById(R.id.refreshLayout);
        // A negative drag pulls up for more; page 2 adds the remaining four, so 10 + 4 = 14 rows.
        drag(refresh, -400);
        until(() -> rows(list) == 14);
        assertTrue(lastRequest("PayMonthListForUser").contains("pageNum=2"));
        // The user id part narrows the request counts to this signed-in user's calls.
        String user = "userid=" + com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil.getInstance().getId();
        drag(refresh, -400);
        until(() -> requests("PayMonthListForUser", user, "pageNum=3") == 1);
        // an empty page does not move the page on: the next load asks for page 3 again
        for (int i = 0; i < 500 && requests("PayMonthListForUser", user, "pageNum=3") < 2; i++) {
            drag(refresh, -400);
            Thread.sleep(20);
        }
        // Exactly two page-3 requests show that the empty page was retried and that page 4 was
        // never asked for.
        assertEquals(2, requests("PayMonthListForUser", user, "pageNum=3"));
        // The empty page appended nothing, so the list still holds its 14 rows.
        assertEquals(14, rows(list));
        // a pull (once the load is over) starts again from page 1
        until(() -> {
            drag(refresh, 400);
            return rows(list) == 10;
        });

        // Measures and lays out the RecyclerView so its rows exist as children that can be
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        click(list.getChildAt(0));
        Intent detail = started(main, CollectDetailActivity.class);
        // The row's order id is passed on as the "orderId" extra; the ids of these orders begin
        // with "HK".
        assertTrue(detail.getStringExtra("orderId").startsWith("HK"));
    }

    @Test
    public void monthTabAndStateFilterChangeTheRequestAndTheView() throws Exception {
        MainActivity main = main(HOME);
        click(main.findViewById(R.id.linear_bill));
        View bill = fragmentView(main, BillFragment.class);
        RecyclerView list = bill.findViewById(R.id.recyclerView);
        StateLayout state = bill.findViewById(R.id.state_layout);
        until(() -> rows(list) == 10);

        // QR tab: 30.00 + 45.10 this month
        ViewGroup tabs = (ViewGroup) ((ViewGroup) bill.findViewById(R.id.tab)).getChildAt(0);
        // The second tab switches to QR collections: 30.00 + 45.10 gives the 75.10 total asserted
        // next.
        click(tabs.getChildAt(1));
        until(() -> rows(list) == 2);
        assertEquals("当月收款：75.10元", text(bill, R.id.tv_total_mm));

        // failed only: none, the empty view shows; all again: the rows
        click(bill.findViewById(R.id.tv_screen));
        PopupWindow drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = drop.getContentView().findViewById(com.dralabex.commom.R.id.listcomlist);
        // Position 2 of the filter list is failed-only; the QR month has no failed rows, so the
        // list empties and the state layout shows its message.
        items.performItemClick(null, 2, 2);
        until(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, state.findViewById(R.id.tv_message).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // The month total stays 75.10 under the filter, so the total does not depend on the state
        // filter.
        assertEquals("当月收款：75.10元", text(bill, R.id.tv_total_mm));
        click(bill.findViewById(R.id.tv_screen));
        // Position 0 selects all states again, which brings back the two rows and the list view.
        items.performItemClick(null, 0, 0);
        until(() -> rows(list) == 2);
        assertEquals(View.VISIBLE, list.getVisibility());

        // last month, picked on the month wheel: sent as yyyy-MM, shown as yyyy年MM月
        Calendar last = Calendar.getInstance();
        // Calendar rolls January back to December of the year before, so last month is right at a
        // year boundary too.
        last.add(Calendar.MONTH, -1);
        click(bill.findViewById(R.id.tv_date));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's wheels sit in the first child of the button bar's parent: index 0 is the
        // year and index 1 is the month.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.button1).getParent()).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(last.get(Calendar.YEAR));
        ((NumberPicker) wheels.getChildAt(1)).setValue(last.get(Calendar.MONTH) + 1);
        click(picker.findViewById(android.R.id.button1));
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(last.getTime());
        until(() -> lastRequest("PayMonthListForUser").contains("DateMonth=" + month) && rows(list) == 1);
        assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.US).format(last.getTime()), text(bill, R.id.tv_date));
        // Last month held one QR collection of 10.00, so one row and that total.
        assertEquals("当月收款：10.00元", text(bill, R.id.tv_total_mm));

        // a month of one digit is sent zero-padded too; nothing was collected then: the empty view
        int single = 1;
        while (single == last.get(Calendar.MONTH) + 1 || single == Calendar.getInstance().get(Calendar.MONTH) + 1) single++;
        final int oneDigitMonth = single;
        click(bill.findViewById(R.id.tv_date));
        ((NumberPicker) wheels.getChildAt(1)).setValue(oneDigitMonth);
        click(picker.findViewById(android.R.id.button1));
        // Only the month wheel changed, so the year is still last month's year, and the request
        // must carry "-0" followed by the digit.
        String padded = last.get(Calendar.YEAR) + "-0" + oneDigitMonth;
        until(() -> lastRequest("PayMonthListForUser").contains("DateMonth=" + padded) && rows(list) == 0);
        assertEquals(last.get(Calendar.YEAR) + "年0" + oneDigitMonth + "月", text(bill, R.id.tv_date));
        assertEquals(View.VISIBLE, state.findViewById(R.id.tv_message).getVisibility());
    }
}
