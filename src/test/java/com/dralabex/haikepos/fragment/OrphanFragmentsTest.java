/*
 * Hosts MerchantFragment and CashBillFragment in a bare AppCompatActivity while signed in as HOME,
 * and drives their lists through popup menus the way a user would. Each test adds its fragment
 * through host, waits on a row count, then clicks a control that opens a PopupWindow, takes that
 * window from Robolectric's application shadow and clicks one of its entries. The last test
 * removes the fragment while its first load is still open and checks that the loading dialog it
 * showed closes anyway.
 */
package com.dralabex.haikepos.fragment;

import static com.dralabex.haikepos.activity.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dralabex.haikepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The fragments the app never creates, hosted as the app would host them. */
@RunWith(RobolectricTestRunner.class)
public class OrphanFragmentsTest {

    @Test
    public void teamListFiltersByPopMenu() throws Exception {
        signIn(HOME);
        AppCompatActivity host = host(new MerchantFragment());
        RecyclerView list = host.findViewById(R.id.recyclerview);
        // The menu below filters these rows, so the list must first reach its full three rows;
        // filtering earlier would assert against a partial load.
        until(() -> rows(list) == 3);
        click(host.findViewById(R.id.tv_scan));
        // getLatestPopupWindow returns the most recently shown popup, so it must be read right
        // after the click that opened the menu.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Child 1 of the menu's content is the entry that narrows the list from three rows to two.
        click(((ViewGroup) menu.getContentView()).getChildAt(1));
        assertEquals(2, rows(list));
    }

    @Test
    public void cashRecordsLoadLazilyAndFilterByDownPopup() throws Exception {
        signIn(HOME);
        AppCompatActivity host = host(new CashBillFragment());
        RecyclerView list = host.findViewById(R.id.recycler_cash);
        // the withdrawals (TheType 3) only: a scan one and a voucher one
        until(() -> rows(list) == 2);
        click(host.findViewById(R.id.rel_screen));
        PopupWindow down = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = down.getContentView().findViewById(R.id.recycler_down_ppp);
        // Measuring and laying out by hand, 600 wide and at most 2000 tall, gives the RecyclerView
        // child views; getChildAt only returns views it has laid out.
        items.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 600, 2000);
        // The third entry narrows the two withdrawals to one, and its label becomes the text of
        // tv_all, which is read from the whole window.
        click(items.getChildAt(2));
        assertEquals(1, rows(list));
        assertEquals("抵用券返还", text(host.getWindow().getDecorView(), R.id.tv_all));
    }

    @Test
    public void cashRecordsArrivingAfterThePageWasLeftAreDropped() throws Exception {
        signIn(HOME);
        CashBillFragment cash = new CashBillFragment();
        AppCompatActivity host = host(cash);
        // The dialog is captured while the first load is pending, and commitNow removes the
        // fragment at once, so the removal happens while that load is still open.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        host.getSupportFragmentManager().beginTransaction().remove(cash).commitNow();
        until(() -> !loading.isShowing());
    }

    /**
     * Builds a plain AppCompatActivity through its full lifecycle, sets a LinearLayout with a
     * generated id as its content and adds the fragment there with commitNow, so the fragment's
     * views can be found through the activity as soon as this returns.
     */
    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(host);
        root.setId(View.generateViewId());
        host.setContentView(root);
        host.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        return host;
    }
}
