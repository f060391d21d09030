/*
 * Tests TradePlayIngActivity, the screen that waits on a card order's outcome by polling the
 * server within a 30 s countdown. When the order is reported paid, it starts SignatureActivity
 * with the order, card and amount. When no result arrives in time, it shows a failed
 * TradeReceiptActivity. The back arrow goes home and stops the countdown. A poll answered after
 * the countdown has ended must not start the signature over the failed receipt.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.CardTestSupport.NFC_PHONE;
import static com.dralabex.haikepos.activity.CardTestSupport.PIN_FREE_CARD;
import static com.dralabex.haikepos.activity.CardTestSupport.card;
import static com.dralabex.haikepos.activity.CardTestSupport.readCard;
import static com.dralabex.haikepos.activity.CardTestSupport.runClock;
import static com.dralabex.haikepos.activity.CardTestSupport.started;
import static com.dralabex.haikepos.activity.QrTestSupport.until;
import static com.dralabex.haikepos.activity.CardTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.calrivo.commom.widget.LoadingDialog;
import com.dralabex.haikepos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.nfc.ContactlessCard;
import standin.nfc.ShadowCardIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class TradePlayIngActivityTest {

    @Before
    public void setUp() throws Exception {
        CardTestSupport.grantAndLocate();
        signIn(NFC_PHONE);
    }

    @After
    public void removeCard() {
        ContactlessCard.remove();
    }

    @Test
    public void aPaidOrderGoesOnToTheSignature() throws Exception {
        // The reader's started intent, which already carries the paid order's id, is used to build
        // the screen under test.
        Intent playing = started(readCard("123.5", card(PIN_FREE_CARD)).get(), TradePlayIngActivity.class);
        TradePlayIngActivity activity = Robolectric.buildActivity(TradePlayIngActivity.class, playing).setup().get();
        // The waiting GIF has loaded once the image view has a drawable.
        until(() -> ((ImageView) activity.findViewById(R.id.img)).getDrawable() != null); // the GIF
        Intent[] next = new Intent[1];
        // runClock keeps advancing time until the condition holds, so the polls run until the
        // signature screen is started.
        runClock(() -> (next[0] = CardTestSupport.nextStarted(SignatureActivity.class)) != null);
        assertEquals(playing.getStringExtra("orderId"), next[0].getStringExtra("orderId"));
        assertEquals(PIN_FREE_CARD, next[0].getStringExtra("card"));
        // The amount "123.5" comes back formatted with two decimals.
        assertEquals("123.50", next[0].getStringExtra("money"));
        assertFalse(next[0].getBooleanExtra("sale", true)); // under 1000 yuan: no risk check
        // Both extras default to true here, so false proves that the screen set them to false.
        assertFalse(next[0].getBooleanExtra("post", true));
    }

    @Test
    public void noResultWithin30SecondsShowsTheFailedReceipt() throws Exception {
        // An order id that no payment produced never reports paid, so the 30 s countdown runs out.
        Intent playing = new Intent(RuntimeEnvironment.getApplication(), TradePlayIngActivity.class).putExtra("orderId", "NC0000");
        TradePlayIngActivity activity = Robolectric.buildActivity(TradePlayIngActivity.class, playing).setup().get();
        Intent[] next = new Intent[1];
        runClock(() -> (next[0] = CardTestSupport.nextStarted(TradeReceiptActivity.class)) != null);
        assertFalse(next[0].getBooleanExtra("state", true));
        assertEquals("NC0000", next[0].getStringExtra("orderId"));
    }

    @Test
    public void theBackArrowGoesHome() {
        Intent playing = new Intent(RuntimeEnvironment.getApplication(), TradePlayIngActivity.class).putExtra("orderId", "NC0000");
        TradePlayIngActivity activity = Robolectric.buildActivity(TradePlayIngActivity.class, playing).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation arrow is its ImageButton child; clicking it goes home.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertNotNull(CardTestSupport.nextStarted(MainActivity.class));
        assertTrue(activity.isFinishing());
        // the countdown stopped with the screen: no receipt comes up over home when its 30 s are over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(CardTestSupport.nextStarted(TradeReceiptActivity.class));
    }

    @Test
    public void aPollAnsweredAfterTheCountdownEndedStartsNoSignatureOverTheReceipt() throws Exception {
        Intent playing = started(readCard("123.5", card(PIN_FREE_CARD)).get(), TradePlayIngActivity.class);
        TradePlayIngActivity activity = Robolectric.buildActivity(TradePlayIngActivity.class, playing).setup().get();
        // The stand-in writes its log line before it answers: while the test holds the log (of the server that
        // the test JVM started), the first poll (at 27 s) stays in flight and the 30 s run out.
        synchronized (ClassLoader.getSystemClassLoader().loadClass("standin.StandInServer")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        }
        // After 31 s with the poll still in flight, the countdown has already opened the failed
        // receipt.
        assertFalse(CardTestSupport.nextStarted(TradeReceiptActivity.class).getBooleanExtra("state", true));
        // The poll's loading dialog closes once its answer has arrived, which is the sign that the
        // late answer was handled.
        until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof LoadingDialog && dialog.isShowing()) return false;
            }
            return true;
        }); // the poll's answer (the order is paid) has come
        // Although that late answer reports the order paid, no signature screen is started over
        // the receipt.
        assertNull(CardTestSupport.nextStarted(SignatureActivity.class));
    }
}
