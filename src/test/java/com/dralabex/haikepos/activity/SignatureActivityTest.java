/*
 * Tests SignatureActivity on real card orders. Each test signs in the NFC user, and paid() runs a
 * contactless payment through PayByCardActivity to get an order id and builds the intent that the
 * in-progress screen would pass on. One test covers the risk check that sale=true turns on: a
 * reserved mobile, an SMS code, a name and an ID, where only the right code opens the signature
 * panel. The other covers drawing, clearing and saving the signature, which is handed to
 * TradeReceiptActivity as a PNG scaled to 60 dp high.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.CardTestSupport.NFC_PHONE;
import static com.dralabex.haikepos.activity.CardTestSupport.PIN_FREE_CARD;
import static com.dralabex.haikepos.activity.CardTestSupport.card;
import static com.dralabex.haikepos.activity.CardTestSupport.enterPin;
import static com.dralabex.haikepos.activity.CardTestSupport.pinPad;
import static com.dralabex.haikepos.activity.CardTestSupport.readCard;
import static com.dralabex.haikepos.activity.CardTestSupport.started;
import static com.dralabex.haikepos.activity.QrTestSupport.click;
import static com.dralabex.haikepos.activity.CardTestSupport.signIn;
import static com.dralabex.haikepos.activity.QrTestSupport.smsCode;
import static com.dralabex.haikepos.activity.QrTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calrivo.commom.utils.DisplayUtil;
import com.dralabex.haikepos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.nfc.ContactlessCard;
import standin.nfc.ShadowCardIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class SignatureActivityTest {

    /**
     * Each test grants the permissions, sets a location and signs in the NFC user before paying.
     */
    @Before
    public void setUp() throws Exception {
        CardTestSupport.grantAndLocate();
        signIn(NFC_PHONE);
    }

    /**
     * Removes the card after each test so that the next test's reader does not find one left
     * behind.
     */
    @After
    public void removeCard() {
        ContactlessCard.remove();
    }

    /** A paid card order of this amount: the intent TradePlayIng hands on to the signature. */
    private static Intent paid(String money) throws Exception {
        PayByCardActivity reader = readCard(money, card(PIN_FREE_CARD)).get();
        // Amounts of 1000 or more still ask for a PIN on this card, so "1200" goes through the PIN
        // pad and "88" does not.
        if (Double.parseDouble(money) >= 1000) {
            until(() -> pinPad(reader) != null);
            enterPin(pinPad(reader), "123456");
        }
        // started() returns the intent that the reader launched for the in-progress screen, which
        // carries the new order's id.
        Intent playing = started(reader, TradePlayIngActivity.class);
        return new Intent().putExtra("orderId", playing.getStringExtra("orderId")).putExtra("card", PIN_FREE_CARD)
                .putExtra("money", money).putExtra("fee", "7.20");
    }

    private static void type(SignatureActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * One down, move and up sequence draws a single stroke, which is enough for the board to count
     * as signed.
     */
    private static void draw(View board) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 40, 0));
    }

    @Test
    public void riskCheckBySmsCodeThenSignature() throws Exception {
        // sale=true with an amount of 1200 turns the risk check on.
        Intent intent = paid("1200").putExtra("sale", true).setClass(org.robolectric.RuntimeEnvironment.getApplication(), SignatureActivity.class);
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_risk).getVisibility());
        // The card number keeps its first four and last four digits, with the middle masked in
        // groups.
        assertEquals("6228 **** **** 1237", ((android.widget.TextView) activity.findViewById(R.id.tv_card)).getText().toString());
        // Clearing earlier toasts makes the next assertion see only the toast from this click.
        ShadowToast.reset();
        click(activity.findViewById(R.id.tv_code));
        // Asking for a code before entering the reserved mobile is refused locally.
        assertEquals("请输入预留手机号", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_mobile, "13900139000");
        click(activity.findViewById(R.id.tv_code));
        until(() -> smsCode("13900139000") != null);
        type(activity, R.id.et_name, "张三");
        type(activity, R.id.et_id, "110101199003071234");
        String code = smsCode("13900139000");
        // Types a code that is certainly not the one sent, so the server refuses it and the risk
        // panel stays.
        type(activity, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(activity.findViewById(R.id.btn_sure));
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_risk).getVisibility());

        type(activity, R.id.et_code, code);
        click(activity.findViewById(R.id.btn_sure));
        // The right code gives same-day payout, and the screen swaps the risk panel for the
        // signature panel.
        until(() -> "验证通过，该交易D+0出款".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_sign).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_risk).getVisibility());
    }

    @Test
    public void signatureIsDrawnScaledAndHandedToTheReceipt() throws Exception {
        // sale=false skips the risk check, so the signature panel is ready at once.
        Intent intent = paid("88").putExtra("sale", false).setClass(org.robolectric.RuntimeEnvironment.getApplication(), SignatureActivity.class);
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        View board = activity.findViewById(R.id.signature);
        ShadowToast.reset();
        Thread.sleep(850); // a save within 800 ms of the last click is ignored
        click(activity.findViewById(R.id.tv_save));
        assertEquals("请绘制签名！", ShadowToast.getTextOfLatestToast());
        draw(board);
        // Clearing after drawing empties the board, so saving must complain again.
        click(activity.findViewById(R.id.tv_clear));
        ShadowToast.reset();
        Thread.sleep(850);
        click(activity.findViewById(R.id.tv_save));
        assertEquals("请绘制签名！", ShadowToast.getTextOfLatestToast());

        draw(board);
        Thread.sleep(850);
        click(activity.findViewById(R.id.tv_save));
        // Saving starts the receipt with state=true, the same order id and the signature as PNG
        // bytes.
        Intent receipt = started(activity, TradeReceiptActivity.class);
        assertTrue(receipt.getBooleanExtra("state", false));
        assertEquals(intent.getStringExtra("orderId"), receipt.getStringExtra("orderId"));
        byte[] png = receipt.getByteArrayExtra("img");
        Bitmap sign = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The saved bitmap is scaled so that its height is 60 dp in pixels on this display.
        assertEquals(DisplayUtil.dp2px(activity, 60), sign.getHeight());
    }
}
