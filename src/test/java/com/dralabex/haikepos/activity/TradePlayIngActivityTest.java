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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dralabex.haikepos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        Intent playing = started(readCard("123.5", card(PIN_FREE_CARD)).get(), TradePlayIngActivity.class);
        TradePlayIngActivity activity = Robolectric.buildActivity(TradePlayIngActivity.class, playing).setup().get();
        until(() -> ((ImageView) activity.findViewById(R.id.img)).getDrawable() != null); // the GIF
        Intent[] next = new Intent[1];
        runClock(() -> (next[0] = CardTestSupport.nextStarted(SignatureActivity.class)) != null);
        assertEquals(playing.getStringExtra("orderId"), next[0].getStringExtra("orderId"));
        assertEquals(PIN_FREE_CARD, next[0].getStringExtra("card"));
        assertEquals("123.50", next[0].getStringExtra("money"));
        assertFalse(next[0].getBooleanExtra("sale", true)); // under 1000 yuan: no risk check
        assertFalse(next[0].getBooleanExtra("post", true));
    }

    @Test
    public void noResultWithin30SecondsShowsTheFailedReceipt() throws Exception {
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
        Toolbar toolbar = Robolectric.buildActivity(TradePlayIngActivity.class, playing).setup().get().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertNotNull(CardTestSupport.nextStarted(MainActivity.class));
    }
}
