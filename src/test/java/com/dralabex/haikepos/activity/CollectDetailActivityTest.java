/*
 * Opens a bill's detail from the home bill list and checks what the detail screen shows and which
 * screens it leads to. The test waits for the bill list to load its ten rows and opens the first
 * one. It then builds the detail screen from the intent that list row started, waits for its
 * content, and checks the state, amount, masked card numbers, certification count and signature
 * image. Finally it checks the intents for the photo preview, the signature screen and the help
 * page.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dralabex.haikepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectDetailActivityTest {

    @Test
    public void detailOfABillShowsTheOrderAndLeadsToCertificationSignatureAndHelp() throws Exception {
        MainActivity main = main(HOME);
        click(main.findViewById(R.id.linear_bill));
        RecyclerView list = fragmentView(main, com.dralabex.haikepos.fragment.BillFragment.class).findViewById(R.id.recyclerView);
        // Waits for the first page of ten bills before touching the list.
        until(() -> rows(list) == 10);
        // A RecyclerView has no child views until it is measured and laid out, so this fixed 1080
        // x 4000 pass gives getChildAt(0) a row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        click(list.getChildAt(0));
        Intent open = started(main, CollectDetailActivity.class);

        // The detail screen is built from the very intent the list row started, so it receives the
        // same orderId and other extras.
        CollectDetailActivity detail = Robolectric.buildActivity(CollectDetailActivity.class, open).setup().get();
        until(() -> detail.findViewById(R.id.linear_content).getVisibility() == View.VISIBLE);
        // the newest card collection: 20.25 paid today by card 6258 0912 3456 5678
        assertEquals("交易成功", text(detail, R.id.tv_state));
        assertEquals("20.25", text(detail, R.id.tv_money));
        // The card number is masked to its first and last four digits, e.g. 6258 **** **** 5678.
        assertEquals("6258 **** **** 5678", text(detail, R.id.tv_card_number));
        assertEquals(View.GONE, detail.findViewById(R.id.rel_way).getVisibility());
        // The certification label carries the number of tries left, here 3.
        assertEquals("交易认证（剩3次）", text(detail, R.id.tv_certification));
        // This second card number loads later than the main content, hence the wait instead of a
        // direct check.
        until(() -> text(detail, R.id.tv_j_bankNumber).equals("6222 **** **** 0123"));

        until(() -> ((ImageView) detail.findViewById(R.id.img_sige)).getDrawable() != null); // the signature is served
        click(detail.findViewById(R.id.img_sige));
        // Tapping the signature opens the preview with an image URL whose kind parameter is sign.
        assertTrue(started(detail, PhotoPreviewActivity.class).getStringExtra("url").endsWith("&kind=sign"));
        click(detail.findViewById(R.id.tv_certification));
        Intent sign = started(detail, SignatureActivity.class);
        assertTrue(sign.getBooleanExtra("sale", false));
        // The signature screen gets the sale flag and the same orderId as the detail, so a
        // certification is tied to this order.
        assertEquals(open.getStringExtra("orderId"), sign.getStringExtra("orderId"));
        click(detail.findViewById(R.id.tv_desc));
        assertEquals("到账说明", started(detail, WebViewHtmlActivity.class).getStringExtra("title"));
    }
}
