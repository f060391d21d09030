/*
 * Covers the receipt after a card payment. Each test signs in, taps a card on PayByCardActivity
 * and takes the orderId from the TradePlayIngActivity intent it starts. The receipt screen is then
 * opened for that order. Server activity is checked by counting matching request lines in the file
 * named by standin.log, always compared with a count taken beforehand. A card left present by one
 * test is removed after each test.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.CardTestSupport.NFC_PHONE;
import static com.dralabex.haikepos.activity.CardTestSupport.PIN_FREE_CARD;
import static com.dralabex.haikepos.activity.CardTestSupport.card;
import static com.dralabex.haikepos.activity.CardTestSupport.readCard;
import static com.dralabex.haikepos.activity.CardTestSupport.served;
import static com.dralabex.haikepos.activity.CardTestSupport.started;
import static com.dralabex.haikepos.activity.CardTestSupport.signIn;
import static com.dralabex.haikepos.activity.QrTestSupport.text;
import static com.dralabex.haikepos.activity.QrTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.calrivo.commom.utils.FileUtils;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.serivce.RequestPayResultService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.nfc.ContactlessCard;
import standin.nfc.ShadowCardIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class CardReceiptTest {

    @After
    public void removeCard() {
        ContactlessCard.remove();
    }

    @Test
    public void cardReceiptVoucherIsRenderedAndSentToTheServer() throws Exception {
        CardTestSupport.grantAndLocate();
        signIn(NFC_PHONE);
        // main() also binds RequestPayResultService for the main screen; the controller is
        // destroyed at the end so its receiver does not outlive the test.
        ActivityController<MainActivity> controller = CardTestSupport.main();
        MainActivity main = controller.get();
        // The amount is "66" with the card that needs no PIN at this size, so the payment proceeds
        // without a PIN pad.
        String orderId = started(readCard("66", card(PIN_FREE_CARD)).get(), TradePlayIngActivity.class).getStringExtra("orderId");
        // A white 90 by 30 bitmap serves as the signature, encoded at quality 100 into the "img"
        // extra.
        Bitmap sign = Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888);
        sign.eraseColor(Color.WHITE);
        Intent receipt = new Intent(main, TradeReceiptActivity.class).putExtra("orderId", orderId).putExtra("state", true)
                .putExtra("img", FileUtils.getBytesByBitmap(sign, 100));
        // Taking the count first means only requests made by this receipt screen are counted.
        int sent = served("/api/saveOrderAcceptName");
        TradeReceiptActivity shown = Robolectric.buildActivity(TradeReceiptActivity.class, receipt).setup().get();
        until(() -> served("/api/saveOrderAcceptName") > sent);
        // 66 × 0.38% = 0.2508, which shows as 0.26; rounding to the nearest would give 0.25.
        until(() -> "0.26".equals(text(shown.getWindow().getDecorView(), R.id.tv_fee))); // the merchant's 0.38%, rounded up
        until(() -> new String(Files.readAllBytes(Paths.get(System.getProperty("standin.log"))), StandardCharsets.UTF_8)
                .contains("receipt of " + orderId + " saved"));
        controller.destroy();
    }

    @Test
    public void theCardNumberOfAReceiptStaysOutOfTheLog() throws Exception {
        CardTestSupport.grantAndLocate();
        signIn(NFC_PHONE);
        String orderId = started(readCard("66", card(PIN_FREE_CARD)).get(), TradePlayIngActivity.class).getStringExtra("orderId");
        TradeReceiptActivity shown = Robolectric.buildActivity(TradeReceiptActivity.class,
                new Intent().putExtra("orderId", orderId).putExtra("state", true)).setup().get();
        // The screen shows only the first four and last four digits of the card.
        until(() -> "6228*********1237".equals(text(shown.getWindow().getDecorView(), R.id.tv_card_number)));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf keeps a null log message from throwing; no message may contain the
            // full card number.
            assertFalse(item.msg, String.valueOf(item.msg).contains(PIN_FREE_CARD));
        }
    }

    @Test
    public void resendTriesThreeTimesWhenTheServerRefuses() throws Exception {
        // a stale session: every try is refused (F104) and counts as failed
        com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil.getInstance().setId("10001");
        com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil.getInstance().setIUID("stale-token");
        int sent = served("/api/saveOrderAcceptName");
        // The service is driven directly, with no activity bound to it.
        RequestPayResultService service = Robolectric.buildService(RequestPayResultService.class).create().get();
        service.requestPayResult(new Intent().putExtra("orderId", "NC0001").putExtra("img", new byte[]{1, 2})
                .putExtra("voucher", new byte[]{3, 4}));
        // Waits for at least three new requests for this path.
        until(() -> served("/api/saveOrderAcceptName") >= sent + 3);
        // The pause gives a fourth try time to show up, so the next check can prove that the
        // retries stop at three.
        Thread.sleep(500);
        assertEquals(sent + 3, served("/api/saveOrderAcceptName"));
    }
}
