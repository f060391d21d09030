/*
 * Pays with a simulated contactless card: the ShadowCardIsoDep shadow serves the card that
 * ContactlessCard presents, and readCard opens PayByCardActivity for an amount with that card.
 * setUp grants permissions and sets the location, then signs in as NFC_PHONE; the card is removed
 * after each test so the next one starts without it. The tests cover a PIN-free payment, a PIN the
 * server asks for that turns out wrong, and a large amount that needs the PIN.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.CardTestSupport.NFC_PHONE;
import static com.dralabex.haikepos.activity.CardTestSupport.PIN_CARD;
import static com.dralabex.haikepos.activity.CardTestSupport.PIN_FREE_CARD;
import static com.dralabex.haikepos.activity.CardTestSupport.card;
import static com.dralabex.haikepos.activity.CardTestSupport.enterPin;
import static com.dralabex.haikepos.activity.CardTestSupport.pinPad;
import static com.dralabex.haikepos.activity.CardTestSupport.readCard;
import static com.dralabex.haikepos.activity.CardTestSupport.started;
import static com.dralabex.haikepos.activity.CardTestSupport.signIn;
import static com.dralabex.haikepos.activity.QrTestSupport.text;
import static com.dralabex.haikepos.activity.QrTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.support.v4.app.DialogFragment;

import com.dralabex.haikepos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.nfc.ContactlessCard;
import standin.nfc.ShadowCardIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class PayByCardActivityTest {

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
    public void readsThePinFreeCardAndPaysWithoutPin() throws Exception {
        ActivityController<PayByCardActivity> controller = readCard("123.5", card(PIN_FREE_CARD));
        PayByCardActivity activity = controller.get();
        // While it is running, the activity is the one registered with the NFC adapter for
        // foreground dispatch.
        assertSame(activity, shadowOf(NfcAdapter.getDefaultAdapter(activity)).getEnabledActivity());
        assertEquals("123.5", text(activity.getWindow().getDecorView(), R.id.tv_money));
        Intent playing = started(activity, TradePlayIngActivity.class);
        // The playing screen gets an order id starting with NC and the card number, and no PIN pad
        // was ever shown.
        assertTrue(playing.getStringExtra("orderId").startsWith("NC"));
        assertEquals(PIN_FREE_CARD, playing.getStringExtra("card"));
        assertNull(pinPad(activity));
    }

    @Test
    public void asksThePinWhenTheServerWantsOneAndShowsTheSafeCode() throws Exception {
        PayByCardActivity activity = readCard("50", card(PIN_CARD)).get();
        until(() -> pinPad(activity) != null);
        DialogFragment pad = pinPad(activity);
        String safeCode = text(pad.getView(), R.id.tv_fwm);
        // The safe code is 8 lowercase hex digits after its label.
        assertTrue(safeCode, safeCode.matches("防伪码：[0-9a-f]{8}"));

        enterPin(pad, "11111"); // five digits: nothing is sent
        assertFalse(activity.isFinishing());
        enterPin(pad, "1"); // now six, but not the card's PIN
        // A wrong PIN ends on the receipt screen with state false and the server's reason.
        Intent receipt = started(activity, TradeReceiptActivity.class);
        assertEquals("密码错误", receipt.getStringExtra("reason"));
        assertFalse(receipt.getBooleanExtra("state", true));
    }

    @Test
    public void paysWithTheRightPin() throws Exception {
        PayByCardActivity activity = readCard("1200", card(PIN_FREE_CARD)).get();
        until(() -> pinPad(activity) != null); // 1000 yuan and more always need the PIN
        enterPin(pinPad(activity), "123456");
        Intent playing = started(activity, TradePlayIngActivity.class);
        // The amount reaches the playing screen as the same string that was entered.
        assertEquals("1200", playing.getStringExtra("money"));
    }
}
