/*
 * Robolectric tests of QuickCollectActivity, the card-collection screen. They cover the home entry
 * that needs NFC hardware, the amount keypad and fee line, downloading and installing the add-on,
 * the add-on's error codes with their dialogs and retries, and the phone-read path used when
 * config turns the add-on off. ShadowCardIsoDep is installed as a shadow. Cards are offered with
 * ContactlessCard.present and withdrawn after each test. setUp grants permissions and sets a
 * location before each test. The local open, type and confirm helpers build on QrTestSupport's
 * click, text and until, and open waits for both the range tip and the shop name before returning.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.CardTestSupport.NFC_PHONE;
import static com.dralabex.haikepos.activity.CardTestSupport.PIN_FREE_CARD;
import static com.dralabex.haikepos.activity.CardTestSupport.POS_PHONE;
import static com.dralabex.haikepos.activity.CardTestSupport.card;
import static com.dralabex.haikepos.activity.CardTestSupport.runClock;
import static com.dralabex.haikepos.activity.CardTestSupport.served;
import static com.dralabex.haikepos.activity.CardTestSupport.started;
import static com.dralabex.haikepos.activity.QrTestSupport.click;
import static com.dralabex.haikepos.activity.QrTestSupport.config;
import static com.dralabex.haikepos.activity.QrTestSupport.dialogWith;
import static com.dralabex.haikepos.activity.CardTestSupport.signIn;
import static com.dralabex.haikepos.activity.QrTestSupport.text;
import static com.dralabex.haikepos.activity.QrTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.calrivo.commom.utils.FileUtils;
import com.calrivo.commom.widget.LoadingDialog;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.nfc.ContactlessCard;
import standin.nfc.ShadowCardIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class QuickCollectActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each screen finds its permissions granted and a location fix.
        CardTestSupport.grantAndLocate();
    }

    @After
    public void tearDown() {
        // Removing the card keeps a card presented by one test away from the next.
        ContactlessCard.remove();
    }

    private static QuickCollectActivity open(String phone) throws Exception {
        signIn(phone);
        QuickCollectActivity activity = Robolectric.buildActivity(QuickCollectActivity.class).setup().get();
        // The tip holds "之间" once the limits have arrived from config; the shop name fills in with
        // the user info.
        until(() -> text(activity.getWindow().getDecorView(), R.id.tv_tip).contains("之间")
                && !text(activity.getWindow().getDecorView(), R.id.tv_shop_name).isEmpty());
        return activity;
    }

    private static void type(Activity activity, int... keys) {
        for (int key : keys) click(activity.findViewById(key));
    }

    private static void confirm(Activity activity) throws Exception {
        Thread.sleep(850); // a second confirm within 800 ms is ignored
        click(activity.findViewById(R.id.tv_sure));
    }

    private static void installAddon() {
        PackageInfo addon = new PackageInfo();
        // A package with the add-on's name is registered as installed. Without it, confirming
        // offers the download.
        addon.packageName = AppConfig.UNIONPAY_ADDON_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(addon);
    }

    @Test
    public void cardEntryOfHomeOpensCardCollectionOnlyWithNfc() throws Exception {
        signIn(POS_PHONE);
        ActivityController<MainActivity> controller = CardTestSupport.main();
        MainActivity main = controller.get();
        try {
            // The wait ends once the home layout holds the entry.
            until(() -> main.findViewById(R.id.linear_quick_pay) != null);
            click(main.findViewById(R.id.linear_quick_pay));
            started(main, QuickCollectActivity.class);

            // With NFC hardware reported missing, the same entry shows a no-NFC dialog instead of
            // opening the screen.
            ShadowNfcAdapter.setNfcHardwareExists(false);
            click(main.findViewById(R.id.linear_quick_pay));
            until(() -> dialogWith("当前手机型号无NFC功能，暂不支持该类型交易") != null);
        } finally {
            // Destroying the controller in finally ends the main activity even when an assert
            // fails.
            controller.destroy();
        }
    }

    @Test
    public void keypadKeepsTheServersLimits() throws Exception {
        QuickCollectActivity activity = open(POS_PHONE);
        View root = activity.getWindow().getDecorView();
        // The range comes from the server's limits, 1.0 to 20000.0.
        assertEquals("交易金额只能在\u00A51.0-20000.0之间", text(root, R.id.tv_tip));
        type(activity, R.id.tv_00, R.id.tv_0, R.id.tv_d, R.id.tv_5);
        assertEquals("0.5", text(root, R.id.et_money)); // "00" needs a digit before it, "0" may lead
        // 0.5 × 0.006 = 0.003, rounded up to 0.01.
        assertEquals("-￥0.01", text(root, R.id.tv_fee)); // 0.6% below 1000, rounded up
        // The tip stays visible while the amount is below the minimum.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_tip).getVisibility());
        // Reset so the toast checked next must come from this confirm.
        ShadowToast.reset();
        confirm(activity);
        assertEquals("交易金额只能在\u00A51.0-20000.0之间", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.tv_clear, R.id.tv_2, R.id.tv_0, R.id.tv_0, R.id.tv_0, R.id.tv_0, R.id.tv_0);
        // Clear, then 2 and five zeros: the sixth zero is dropped.
        assertEquals("20000", text(root, R.id.et_money)); // five integer digits at most
        // Delete turns "20000" into "2000"; then the point and three 5s, of which the third is
        // dropped.
        type(activity, R.id.fl_delete, R.id.tv_d, R.id.tv_5, R.id.tv_5, R.id.tv_5);
        assertEquals("2000.55", text(root, R.id.et_money)); // two decimals
        // 2000.55 × 0.0068 = 13.60374, rounded up to 13.61.
        assertEquals("-￥13.61", text(root, R.id.tv_fee)); // 0.68% from 1000
        // Within range the tip becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.tv_tip).getVisibility());
        type(activity, R.id.tv_clear);
        assertEquals("", text(root, R.id.tv_fee));
    }

    @Test
    public void addonPathDownloadsTheAddonThenCollectsAndReleasesTheShop() throws Exception {
        // Lets the app's install-request check answer true in this test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        QuickCollectActivity activity = open(POS_PHONE);
        type(activity, R.id.tv_1, R.id.tv_2, R.id.tv_3);
        confirm(activity);
        until(() -> dialogWith("请先安装银联控件后继续收款~") != null);
        Dialog install = dialogWith("请先安装银联控件后继续收款~");
        // Accepting the install dialog starts the download.
        click(install.findViewById(R.id.btn_pos));
        Intent[] next = new Intent[1];
        // Other starts are skipped until the install view intent shows up; its data path is the
        // downloaded file, which must not be empty.
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(next[0].getAction()));
        Intent installer = next[0];
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertTrue(new File(installer.getData().getPath()).length() > 0);

        installAddon();
        ContactlessCard.present(card(PIN_FREE_CARD));
        confirm(activity);
        Intent playing = started(activity, TradePlayIngActivity.class);
        String orderId = playing.getStringExtra("orderId");
        // Once the add-on is installed and a PIN-free card is present, confirming starts the trade
        // screen with an order id starting "NC".
        assertTrue(orderId.startsWith("NC"));

        // The counts are taken first so the wait below sees new unbind and release calls rather
        // than earlier ones.
        int unbinds = served("/mobilepos/transService/deviceUnbind"), releases = served("/api/liveShopRelease");
        shadowOf(activity).receiveResult(playing, Activity.RESULT_OK, new Intent());
        until(() -> served("/mobilepos/transService/deviceUnbind") > unbinds && served("/api/liveShopRelease") > releases);
        // An OK result from the trade screen leads to unbind and release calls and clears the
        // amount.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.et_money));
    }

    @Test
    public void aFailedAddonDownloadClosesItsProgressDialog() throws Exception {
        QuickCollectActivity activity = open(POS_PHONE);
        // the add-on's place in the download folder is taken by a folder, so the finished download cannot be kept
        File taken = new File(FileUtils.getRootPath(activity), "unPos" + File.separator + "upposaddon.apk");
        // Creating a child inside the apk's path turns upposaddon.apk into a folder.
        assertTrue(new File(taken, "in-the-way").mkdirs());
        try {
            type(activity, R.id.tv_1, R.id.tv_2, R.id.tv_3);
            confirm(activity);
            until(() -> dialogWith("请先安装银联控件后继续收款~") != null);
            ShadowToast.reset();
            click(dialogWith("请先安装银联控件后继续收款~").findViewById(R.id.btn_pos));
            // A save error starting "Can not replace" marks the failed download.
            until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Can not replace"));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // No loading dialog with the download text may still be showing.
                assertFalse(dialog.isShowing() && dialog instanceof LoadingDialog
                        && text(dialog.getWindow().getDecorView(), R.id.tv_loading).startsWith("文件下载中"));
            }
        } finally {
            // The child goes first because File.delete does not remove a folder that still holds
            // anything.
            new File(taken, "in-the-way").delete();
            taken.delete();
        }
    }

    @Test
    public void addonErrorCodesGiveTheirDialogsAndRetries() throws Exception {
        // With the add-on installed from the start, confirming goes straight to the add-on.
        installAddon();
        QuickCollectActivity activity = open(POS_PHONE);
        type(activity, R.id.tv_8, R.id.tv_8);
        confirm(activity);
        // no card held to the phone: the add-on reports CA0001, the screen offers a retry
        until(() -> dialogWith("交易操作被打断,请重试") != null);
        ContactlessCard.present(card("6225000000000008")); // a card no bank of the stand-in issued
        Thread.sleep(850);
        click(dialogWith("交易操作被打断,请重试").findViewById(R.id.btn_pos));
        // The refused card ends on the receipt with its code and message as the reason, post true
        // and state false.
        Intent receipt = started(activity, TradeReceiptActivity.class);
        assertEquals("CA0055/非本行卡片，交易拒绝", receipt.getStringExtra("reason"));
        assertTrue(receipt.getBooleanExtra("post", false));
        assertFalse(receipt.getBooleanExtra("state", true));

        // back from the receipt: unbound and released; 1000 yuan needs the PIN, the holder cancels it: CA0007
        shadowOf(activity).receiveResult(receipt, Activity.RESULT_OK, new Intent());
        ContactlessCard card = card(PIN_FREE_CARD);
        // A PIN-free card with pinEntry cleared, presented for an amount of 1000.
        card.pinEntry = null;
        ContactlessCard.present(card);
        type(activity, R.id.tv_1, R.id.tv_0, R.id.tv_0, R.id.tv_0);
        // Reset so only a toast from this attempt can end the wait.
        ShadowToast.reset();
        confirm(activity);
        until(() -> "交易取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneReadPathWhenTheAddonIsOff() throws Exception {
        // The config lives on the server and outlasts the test, so finally sets it back to "1".
        config("sysIsOpenPos", "0");
        try {
            QuickCollectActivity activity = open(NFC_PHONE);
            type(activity, R.id.tv_6, R.id.tv_6);
            confirm(activity);
            Intent[] next = new Intent[1];
            // The wait ends once PayByCardActivity has been started.
            runClock(() -> (next[0] = CardTestSupport.nextStarted(PayByCardActivity.class)) != null);
            // The card screen gets the typed amount "66", the province 广东省 and isOpenSafe 1.
            assertEquals("66", next[0].getStringExtra("money"));
            assertEquals("广东省", next[0].getStringExtra("province"));
            assertEquals(1, next[0].getIntExtra("isOpenSafe", 0));
        } finally {
            config("sysIsOpenPos", "1");
        }
    }
}
