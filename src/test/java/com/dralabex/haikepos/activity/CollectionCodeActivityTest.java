/*
 * Tests the screen that shows a payment code for an amount, from drawing the code to expiry,
 * payment and scanning. Each test gets its code intent from QrTestSupport.newCode, which takes the
 * signed-in phone, a method and the keys to type. The test builds the screen with that intent and
 * drives the main looper's clock to run its countdown and payment polling. Payment goes through
 * the test server's pay endpoint, and the intents and results the screen starts or returns are
 * inspected.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.QrTestSupport.QR_PHONE;
import static com.dralabex.haikepos.activity.QrTestSupport.click;
import static com.dralabex.haikepos.activity.QrTestSupport.newCode;
import static com.dralabex.haikepos.activity.QrTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dralabex.haikepos.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CollectionCodeActivityTest {

    @Before
    public void setUp() {
        QrTestSupport.grant();
    }

    /** Lets the screen's clock run a second at a time (countdown, polls) until the condition holds. */
    private static void tickUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Gives the condition at most 40 rounds of one simulated second each, failing with "timed
        // out" beyond that.
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The short real sleep also lets real time pass between rounds, alongside the
            // simulated second.
            Thread.sleep(100);
        }
    }

    @Test
    public void showsTheMethodsCodeAndOpensTheReceiptOnceThePayerPaid() throws Exception {
        Intent code = newCode(QR_PHONE, R.id.linear_alipay, R.id.tv_1, R.id.tv_2, R.id.tv_d, R.id.tv_5);
        CollectionCodeActivity activity = Robolectric.buildActivity(CollectionCodeActivity.class, code).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("支付宝收款", text(root, R.id.tv_title));
        assertEquals("￥12.5", text(root, R.id.tv_money));
        // A payTime of 5 minutes gives a 300-second countdown.
        assertEquals("失效时间300秒", text(root, R.id.tv_time));
        assertEquals(0xFF198CFF, ((ColorDrawable) root.findViewById(R.id.linear_main).getBackground()).getColor());
        // Reads the drawn bitmap's pixels and decodes them with ZXing, so the test checks the code
        // really carries the payurl from the intent.
        Bitmap qr = ((BitmapDrawable) ((ImageView) root.findViewById(R.id.img_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String payurl = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(code.getStringExtra("payurl"), payurl);

        // Five simulated seconds bring the countdown from 300 to 295, and no receipt may open
        // while the code is unpaid.
        tickUntil(() -> text(root, R.id.tv_time).equals("失效时间295秒"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(QrTestSupport.pay(payurl).contains("支付成功"));
        Intent[] receipt = new Intent[1];
        // Once the server records the payment, the screen's polling must open the receipt for the
        // same orderId, with state true and openNFC false.
        tickUntil(() -> (receipt[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(TradeReceiptActivity.class.getName(), receipt[0].getComponent().getClassName());
        assertEquals(code.getStringExtra("orderId"), receipt[0].getStringExtra("orderId"));
        assertTrue(receipt[0].getBooleanExtra("state", false));
        assertFalse(receipt[0].getBooleanExtra("openNFC", true));

        // Any result the receipt returns, here 2, is passed back as this screen's own result
        // before it finishes.
        shadowOf(activity).receiveResult(receipt[0], 2, null);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnpaidCodeExpiresWhenItsMinutesRunOut() throws Exception {
        // Overriding payTime to 1 gives a 60-second code, so 61 simulated seconds take it past
        // expiry.
        Intent code = newCode(QR_PHONE, R.id.linear_wx, R.id.tv_8).putExtra("payTime", 1);
        CollectionCodeActivity activity = Robolectric.buildActivity(CollectionCodeActivity.class, code).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("微信收款", text(root, R.id.tv_title));
        assertEquals("失效时间60秒", text(root, R.id.tv_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("二维码已失效,", text(root, R.id.tv_time));
        // After expiry, a cover hides the code and a back link appears, which closes the screen.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_cover).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_back).getVisibility());
        click(root.findViewById(R.id.tv_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanOpensTheScannerAndHandsItsResultBack() throws Exception {
        Intent code = newCode(QR_PHONE, R.id.linear_unionPay, R.id.tv_6, R.id.tv_6);
        CollectionCodeActivity activity = Robolectric.buildActivity(CollectionCodeActivity.class, code).setup().get();
        assertEquals("云闪付收款", text(activity.getWindow().getDecorView(), R.id.tv_title));
        click(activity.findViewById(R.id.linear_scan));
        Intent[] scan = new Intent[1];
        QrTestSupport.until(() -> (scan[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ScanerCodeActivity.class.getName(), scan[0].getComponent().getClassName());
        // The scanner is opened with type 2, and its RESULT_OK result string is handed back
        // unchanged as this screen's result before it finishes.
        assertEquals(2, scan[0].getIntExtra("type", 0));
        shadowOf(activity).receiveResult(scan[0], Activity.RESULT_OK, new Intent().putExtra("result", "281234567890123456"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("281234567890123456", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }
}
