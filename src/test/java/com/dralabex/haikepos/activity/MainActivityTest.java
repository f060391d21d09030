/*
 * Starts MainActivity for the seeded merchants of HomeTestSupport, which signs in and binds the
 * pay-result service, and then waits on the looper for what the startup requests lead to: loaded
 * user info, the onboarding popup, the risk and signature dialogs, and the update dialog. The
 * update tests publish a release with publishApp before starting and publish version "0" with
 * state 0 in finally, so a failing test still resets it for the tests that follow. The visible
 * helper reports whether a fragment of a given type is on screen.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivo.commom.utils.ACache;
import com.calrivo.commom.utils.FileUtils;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.fragment.BillFragment;
import com.dralabex.haikepos.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void shellSwitchesTabsKeepsUserCachesSplashAndExitsOnSecondBack() throws Exception {
        MainActivity main = main(HOME);
        until(() -> MyApplication.getInstance().getUserInfo() != null);
        assertEquals(HOME, MyApplication.getInstance().getUserInfo().getUsername());
        // Exactly one connection: the RequestPayResultService that startMain registers for
        // binding.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

        // rb3 opens the Mine tab; the bill entry inside it switches to BillFragment and hides
        // MineFragment.
        click(main.findViewById(R.id.rb3));
        assertTrue(visible(main, MineFragment.class));
        click(main.findViewById(R.id.linear_bill));
        assertTrue(visible(main, BillFragment.class));
        assertFalse(visible(main, MineFragment.class));

        // the splash images of GetAppCms are downloaded and kept for the next start
        until(() -> ACache.get(main).getAsObject("welcome") != null);

        // The first back press only shows the exit hint and keeps the screen; the second press in
        // a row finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出HaikePOS！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void merchantNotOnboardedIsPromptedToOnboard() throws Exception {
        MainActivity main = main(NOT_ONBOARDED);
        // The onboarding prompt is a PopupWindow, not a dialog, so it is found through the
        // application's shadow rather than ShadowDialog.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(text(popup.getContentView(), R.id.txt_msg).startsWith("请先完成商户入网"));
        click(popup.getContentView().findViewById(R.id.btn_pos));
        // Confirming opens real-name authentication and closes the popup.
        assertNotNull(started(main, RealNameAuthenticationActivity.class));
        assertFalse(popup.isShowing());
    }

    @Test
    public void riskyOrderCanBeSkippedAndUnsignedOrderAsksForSignature() throws Exception {
        MainActivity main = main(RISKY);
        until(() -> dialogWith("请继续完成风控验证") != null);
        // The negative button skips the risk check and goes straight to signing, with sale false
        // and the order amount passed as the string "500.0".
        click(dialogWith("请继续完成风控验证").findViewById(R.id.btn_neg));
        Intent sign = started(main, SignatureActivity.class);
        assertFalse(sign.getBooleanExtra("sale", true));
        assertEquals("500.0", sign.getStringExtra("money"));
        // After skipping, the risk query for this user returns a null data object.
        assertTrue(AccountTestSupport.post("https://pos.example/api/Collect/queryRisk", AccountTestSupport.signedForUser())
                .getJSONObject("data") == null);

        // A second merchant in the same test: its dialog's positive button opens signing for its
        // own amount.
        MainActivity unsigned = main(UNSIGNED);
        until(() -> dialogWith("尚未完成签名") != null);
        click(dialogWith("尚未完成签名").findViewById(R.id.btn_pos));
        Intent second = started(unsigned, SignatureActivity.class);
        assertEquals("66.0", second.getStringExtra("money"));
    }

    @Test
    public void forcedUpdateIsDownloadedAndInstalled() throws Exception {
        // A release published with state 1 is shown as a dialog that cannot be cancelled.
        publishApp("9", 1);
        try {
            // Storage permissions are granted so the download starts without a permission screen
            // getting in the way.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            MainActivity main = main(HOME);
            until(() -> dialogWith("新版本9") != null);
            Dialog update = dialogWith("新版本9");
            assertFalse(shadowOf(update).isCancelable());
            click(((android.support.v7.app.AlertDialog) update).getButton(DialogInterface.BUTTON_POSITIVE));

            // no install permission yet: the settings screen for unknown sources comes first
            until(() -> dialogWith("未知来源权限") != null);
            click(((android.support.v7.app.AlertDialog) dialogWith("未知来源权限")).getButton(DialogInterface.BUTTON_POSITIVE));
            // The unknown-sources settings screen is started for a result, so the app can continue
            // once it returns.
            Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

            // Allowing installs and then delivering the result resumes the flow, which starts the
            // package installer on a downloaded file that is not empty.
            shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(main).receiveResult(settings, 0, null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(new File(install.getData().getPath()).length() > 0);
        } finally {
            // Publishing version "0" with state 0 keeps later tests from getting an update dialog.
            publishApp("0", 0);
        }
    }

    @Test
    public void aFailedUpdateDownloadClosesItsProgressDialog() throws Exception {
        publishApp("9", 0);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            MainActivity main = main(HOME);
            // a folder stands where the download's part file goes, so the file cannot be written
            assertTrue(new File(FileUtils.getRootPath(main), "calrivo/haikepos.apk.nohttp/x").mkdirs());
            until(() -> dialogWith("新版本9") != null);
            click(((android.support.v7.app.AlertDialog) dialogWith("新版本9")).getButton(DialogInterface.BUTTON_POSITIVE));
            // The write error ends in a toast, and the progress dialog shown for the download is
            // the latest dialog but no longer showing.
            until(() -> "存储卡读写出错".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            publishApp("0", 0);
        }
    }

    /**
     * Reports the visibility of the first fragment of the type, and false when no such fragment
     * has been added.
     */
    private static boolean visible(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.isVisible();
        }
        return false;
    }
}
