/*
 * Tests of the home dashboard that MainActivity shows first. The first test checks the month,
 * last-month and total sums built from card and QR collections, the masked user name, the banner,
 * two entries that only react, and a pull that reloads the totals. The second test signs in a
 * merchant that is not onboarded and follows an entry to the onboarding screen.
 */
package com.dralabex.haikepos.fragment;

import static com.dralabex.haikepos.activity.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.activity.MainActivity;
import com.dralabex.haikepos.activity.RealNameAuthenticationActivity;
import com.dralabex.haikepos.activity.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {

    @Test
    public void dashboardSumsCardAndQrTotalsShowsBannerAndEntries() throws Exception {
        MainActivity main = main(HOME);
        // card: 12 paid this month (100.50 .. 111.50) + 20.25 today, 200.00 last month; QR: 30.00 + 45.10, 10.00 last month
        until(() -> !text(main, R.id.tv_total_money).isEmpty());
        // Card this month is (100.50 + 111.50) × 12 / 2 = 1272.00, plus 20.25 today = 1292.25;
        // adding QR's 75.10 gives 1,367.35.
        assertEquals("1,367.35", text(main, R.id.tv_month_money));
        // Last month: 200.00 card + 10.00 QR = 210.00.
        assertEquals("210.00", text(main, R.id.tv_last_month_mm));
        // The total is this month plus last month here: 1,367.35 + 210.00 = 1,577.35.
        assertEquals("1,577.35", text(main, R.id.tv_total_money));
        assertEquals("139****8050用户", text(main, R.id.tv_user_name));

        Banner banner = main.findViewById(R.id.banner);
        // The banner's first child is its ViewPager, and it holds one page for each of the two
        // banner items.
        until(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null
                && ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 2);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        click(pager.getChildAt(0));
        Intent web = started(main, WebViewActivity.class);
        // startsWith is used because the banner link may carry extra query parameters after the
        // page path.
        assertTrue(web.getStringExtra("url").startsWith("https://pos.example/h5/activity.html"));

        click(main.findViewById(R.id.linear_jucode));
        assertEquals("敬请期待~", ShadowToast.getTextOfLatestToast());
        // With no NFC hardware reported, the quick-pay entry shows a dialog instead of opening a
        // card screen.
        org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(false);
        click(main.findViewById(R.id.linear_quick_pay));
        until(() -> dialogWith("无NFC功能") != null);

        // a pull reloads both totals (and the user), then the spinner stops
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        String user = "userid=" + com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil.getInstance().getId();
        // The request count is taken before the pull so the wait can require exactly one more
        // scanBagIndex request.
        int scans = requests("/api/Collect/scanBagIndex", user);
        drag(refresh, 400);
        until(() -> requests("/api/Collect/scanBagIndex", user) == scans + 1 && !refresh.isRefreshing());
        assertEquals("1,367.35", text(main, R.id.tv_month_money));
    }

    @Test
    public void entriesOfAMerchantNotOnboardedLeadToOnboarding() throws Exception {
        MainActivity main = main(NOT_ONBOARDED);
        // A popup opens on start for this merchant; it is closed first so that the entry click
        // reaches the page.
        until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.img_close).performClick();
        click(main.findViewById(R.id.linear_collect));
        until(() -> dialogWith("请先完成商户入网") != null);
        // The prompt's positive button is the path to RealNameAuthenticationActivity, which is
        // asserted as started.
        View go = dialogWith("请先完成商户入网").findViewById(R.id.btn_pos);
        click(go);
        assertNotNull(started(main, RealNameAuthenticationActivity.class));
    }
}
