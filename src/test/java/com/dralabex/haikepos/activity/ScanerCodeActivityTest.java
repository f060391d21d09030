/*
 * Tests ScanerCodeActivity by feeding synthetic camera preview frames through Robolectric's camera
 * shadow. frame() builds an NV21 buffer of the camera's preview size with a QR code drawn into its
 * luminance plane. The first test checks that a blank frame keeps the scanner open and that a QR
 * frame finishes it with the decoded text as its result. The second test scans in mode 2 with an
 * amount: an invalid payer code only raises a toast, and a valid one leads to
 * TradeReceiptActivity. It then opens the order's details and checks that the receipt's result
 * code is passed back to the scanner's caller.
 */
package com.dralabex.haikepos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.dralabex.haikepos.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanerCodeActivityTest {

    /** An NV21 preview frame of the camera's size: white, with the QR code of the text in the middle (or none). */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full luminance plane of width*height bytes followed by interleaved chroma
        // at a quarter size per channel, hence *3/2. For a 640x480 preview that is 307200 + 153600
        // = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        if (text != null) {
            // Three quarters of the shorter side leaves a white margin around the code on every
            // side, which the decoder needs to find it.
            int side = Math.min(size.width, size.height) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (size.width - side) / 2, top = (size.height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Dark modules become luminance 0 in the Y plane. The index is row-major with
                    // the preview width as the stride, offset so that the code is centred.
                    if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void decodesThePreviewAndReturnsTheTextAsResult() throws Exception {
        QrTestSupport.grant();
        ScanerCodeActivity activity = Robolectric.buildActivity(ScanerCodeActivity.class).setup().get();
        // The activity opens its camera during setup, after the permission grant, and exposes it
        // in this field for the shadow to drive.
        Camera camera = activity.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        // A frame with no code must leave the activity scanning.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertFalse(activity.isFinishing());

        shadowOf(camera).invokePreviewCallback(frame(camera, "https://app.example/reg?code=HK2020"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://app.example/reg?code=HK2020", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void fromTheCodeScreenChargesThePayersCodeAndHandsTheReceiptsResultBack() throws Exception {
        QrTestSupport.grant();
        QrTestSupport.signIn(QrTestSupport.QR_PHONE);
        // Type 2 is the collection mode. The amount is passed with a currency sign, and the
        // receipt later shows it as "12.50".
        Intent scan = new Intent().putExtra("type", 2).putExtra("money", "￥12.5");
        ScanerCodeActivity activity = Robolectric.buildActivity(ScanerCodeActivity.class, scan).setup().get();
        Camera camera = activity.camera;
        // A 10-digit code starting "99" is refused as a payer code, and the scanner stays open for
        // another try.
        shadowOf(camera).invokePreviewCallback(frame(camera, "9912345678"));
        QrTestSupport.until(() -> "付款码无效，请顾客刷新付款码后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        shadowOf(camera).invokePreviewCallback(frame(camera, "283456789012345678"));
        Intent[] receipt = new Intent[1];
        // The one-slot array lets the lambda store the intent that it pops, since
        // getNextStartedActivity removes it from the queue.
        QrTestSupport.until(() -> (receipt[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(TradeReceiptActivity.class.getName(), receipt[0].getComponent().getClassName());
        TradeReceiptActivity shown = Robolectric.buildActivity(TradeReceiptActivity.class, receipt[0]).setup().get();
        QrTestSupport.until(() -> QrTestSupport.text(shown.getWindow().getDecorView(), R.id.tv_money).equals("12.50"));
        // The receipt names the payment way that the server assigned to this payer code.
        assertEquals("支付宝", QrTestSupport.text(shown.getWindow().getDecorView(), R.id.tv_way));
        // a wallet's order offers no card certification
        Intent open = new Intent().putExtra("orderId", receipt[0].getStringExtra("orderId"));
        CollectDetailActivity detail = Robolectric.buildActivity(CollectDetailActivity.class, open).setup().get();
        QrTestSupport.until(() -> QrTestSupport.text(detail.getWindow().getDecorView(), R.id.tv_state).equals("交易成功"));
        assertEquals(View.GONE, detail.findViewById(R.id.linear_certification).getVisibility());

        // When the receipt returns result code 2, the scanner must set the same code as its own
        // result and finish.
        shadowOf(activity).receiveResult(receipt[0], 2, null);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
