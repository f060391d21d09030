/*
 * Tests of the "mine" tab, opened with rb3. A new user sees an invite-code box; a code read from
 * the scanner result fills the box, and confirming it activates the rate and hides the box. The
 * other tests check where the entries lead for an onboarded account, and that a fragment removed
 * before its profile arrives still closes its loading dialog. Taps are spaced with sleeps because
 * AppConfig.isFastClick drops taps that come too close together.
 */
package com.dralabex.haikepos.fragment;

import static com.dralabex.haikepos.activity.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.activity.ApplyNetInfoActivity;
import com.dralabex.haikepos.activity.MainActivity;
import com.dralabex.haikepos.activity.RateDisplayActivity;
import com.dralabex.haikepos.activity.RealNameAuthenticationActivity;
import com.dralabex.haikepos.activity.ScanerCodeActivity;
import com.dralabex.haikepos.activity.SettingActivity;
import com.dralabex.haikepos.activity.WebViewHtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void inviteCodeFromTheScannerActivatesTheRate() throws Exception {
        // The scanner entry needs the camera permission to start ScanerCodeActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String phone = newUser();
        MainActivity main = startMain();
        click(main.findViewById(R.id.rb3));
        View mine = fragmentView(main, MineFragment.class);
        // The new user's phone number is shown as the name once the profile has loaded; the code
        // box is visible before activation.
        until(() -> text(mine, R.id.tv_user_name).equals(phone));
        View box = mine.findViewById(R.id.fl_code);
        assertEquals(View.VISIBLE, box.getVisibility());

        click(mine.findViewById(R.id.img_sao));
        Intent scan = started(main, ScanerCodeActivity.class);
        // The scanner returns a whole URL in the "result" extra, and only its code parameter,
        // HK2020, is put into the invite field.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "https://pos.example/reg?code=HK2020"));
        assertEquals("HK2020", ((EditText) mine.findViewById(R.id.et_invite_code)).getText().toString());
        click(mine.findViewById(R.id.tv_sure));
        // A successful activation hides the code box, which is the condition waited on before the
        // toast is checked.
        until(() -> box.getVisibility() == View.GONE);
        assertEquals("费率激活成功", ShadowToast.getTextOfLatestToast());

        // not onboarded: merchant info offers onboarding
        Thread.sleep(900);
        click(mine.findViewById(R.id.linear_real));
        until(() -> dialogWith("请先完成商户入网") != null);
        click(dialogWith("请先完成商户入网").findViewById(R.id.btn_pos));
        assertNotNull(started(main, RealNameAuthenticationActivity.class));
    }

    @Test
    public void entriesOpenMerchantInfoRatesContactAndSettings() throws Exception {
        MainActivity main = main(HOME);
        click(main.findViewById(R.id.rb3));
        View mine = fragmentView(main, MineFragment.class);
        // Waiting for the team name means the profile is loaded, and the entries act on its
        // onboarded state.
        until(() -> text(mine, R.id.tv_team).startsWith("海客便利店"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.fl_code).getVisibility());
        Thread.sleep(900); // AppConfig.isFastClick remembers the last test's taps
        click(mine.findViewById(R.id.linear_real));
        // An onboarded merchant's info entry opens ApplyNetInfoActivity, while a merchant that is
        // not onboarded gets the onboarding prompt.
        assertNotNull(started(main, ApplyNetInfoActivity.class));
        Thread.sleep(900);
        click(mine.findViewById(R.id.linear_share));
        assertNotNull(started(main, RateDisplayActivity.class));
        click(mine.findViewById(R.id.linear_contact));
        // The contact entry reuses WebViewHtmlActivity and tells it what to show through the
        // "title" extra.
        assertEquals("联系我们", started(main, WebViewHtmlActivity.class).getStringExtra("title"));
        Thread.sleep(900);
        click(mine.findViewById(R.id.linear_set));
        assertNotNull(started(main, SettingActivity.class));
    }

    @Test
    public void aProfileArrivingAfterTheScreenWasLeftIsDropped() throws Exception {
        signIn(HOME);
        // A bare host activity lets the test add and remove the fragment at will, away from
        // MainActivity's tabs.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // Adding the fragment starts the profile load, which shows a loading dialog until the
        // response arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The fragment is removed before the profile arrives, and the loading dialog must still
        // close afterwards.
        host.getSupportFragmentManager().beginTransaction().remove(mine).commitNow();
        until(() -> !loading.isShowing());
    }
}
