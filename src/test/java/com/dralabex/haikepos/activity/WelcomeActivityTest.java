/*
 * Tests of the launcher flow. setUp resets the shared preferences to a first run with no token,
 * id, gesture password or fingerprint, so each test sets only the state it needs. The first-run
 * tests drive the privacy dialog: its link opens an article, agreeing clears the first-run flag
 * and later opens GuideActivity with the guide image URLs, and cancelling finishes the app. The
 * later-run tests seed the ACache "welcome" splash list and a signed-in account, then use
 * nextScreen to run the main looper until the launcher opens main, gesture check, fingerprint
 * check or login.
 */
package com.dralabex.haikepos.activity;

import static com.dralabex.haikepos.activity.AccountTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrivo.commom.utils.ACache;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.model.WelcomeImgBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The launcher: first run (privacy notice, guide), later runs (cached splash, saved token routing). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * A process-wide singleton whose values outlive each activity, which is why setUp rewrites
     * them before every test.
     */
    private SharedPreferencesUtil prefs;

    @Before
    public void setUp() {
        prefs = SharedPreferencesUtil.getInstance();
        prefs.setfirstIntoApp(true);
        prefs.setIUID("");
        prefs.setId("");
        prefs.setPwd("");
        prefs.setFingerprint(false);
    }

    private static Dialog privacyDialog() throws Exception {
        // The dialog can appear only after background work, so the looper is idled until the
        // latest dialog is actually showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstRunShowsThePrivacyNoticeAndAgreeingOpensTheGuide() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = privacyDialog();
        assertEquals("个人信息保护提示", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        TextView link = dialog.findViewById(R.id.txt_article1);
        assertEquals("《用户服务协议》", link.getText().toString());
        link.performClick();
        Intent article = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebViewHtmlActivity.class.getName(), article.getComponent().getClassName());
        // The article link opens WebViewHtmlActivity with the agreement's HTML text, not an
        // address, in the "url" extra.
        assertTrue(article.getStringExtra("url").contains("收款服务"));
        WebViewHtmlActivity page = Robolectric.buildActivity(WebViewHtmlActivity.class, article).setup().get();
        assertEquals("用户服务协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("收款服务"));

        @SuppressWarnings("unchecked")
        List<String> guide = (List<String>) field(welcome, "pathList");
        idleUntil(() -> guide.size() == 2);
        dialog.findViewById(R.id.btn_pos).performClick();
        assertFalse(prefs.getfirstIntoApp());
        // The guide is started from a delayed message; advancing the main looper clock by 2600 ms
        // lets that message run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringArrayListExtra("data").get(0).endsWith("/upload/cms/guide1_1920.png"));
    }

    @Test
    public void firstRunCancelClosesTheApp() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        privacyDialog().findViewById(R.id.btn_neg).performClick();
        assertTrue(welcome.isFinishing());
        // Cancelling leaves the first-run flag set, so the notice is shown again on the next
        // launch.
        assertTrue(prefs.getfirstIntoApp());
    }

    @Test
    public void theGuideOpensLoginFromItsLastImage() {
        ArrayList<String> images = new ArrayList<>();
        images.add("https://app-api.example/upload/cms/guide1_1920.png");
        images.add("https://app-api.example/upload/cms/guide2_1920.png");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent().putExtra("data", images)).setup().get();
        ViewPager pager = guide.findViewById(R.id.band);
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the first image starts nothing; only a tap on the last image opens login.
        pager.getChildAt(0).performClick();
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
        pager.getChildAt(1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        GuideActivity paged = Robolectric.buildActivity(GuideActivity.class, new Intent().putExtra("data", images)).setup().get();
        ViewPager band = paged.findViewById(R.id.band);
        // Jumping to the last page without animation starts nothing on its own; the next steps
        // check that a drag past the end does.
        band.setCurrentItem(1, false);
        assertEquals(null, shadowOf(paged).getNextStartedActivity());
        band.beginFakeDrag();
        // A negative fake drag pulls toward a next page beyond the last one, which is the gesture
        // that opens login.
        band.fakeDragBy(-40);
        band.endFakeDrag();
        assertEquals(LoginActivity.class.getName(), shadowOf(paged).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunWithoutTokenOpensLogin() throws Exception {
        prefs.setfirstIntoApp(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class, nextScreen(welcome));
    }

    @Test
    public void laterRunShowsTheCachedSplashAndRoutesTheSavedTokenByThePrefs() throws Exception {
        prefs.setfirstIntoApp(false);
        // Writes a 9 by 16 PNG as the cached splash; the width of 9 identifies this bitmap in
        // routeOfSavedToken.
        File splash = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash.png");
        try (FileOutputStream out = new FileOutputStream(splash)) {
            android.graphics.Bitmap.createBitmap(9, 16, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        WelcomeImgBean bean = new WelcomeImgBean();
        bean.setTime("");
        bean.setLocalPath(splash.getPath());
        ArrayList<WelcomeImgBean> cache = new ArrayList<>();
        cache.add(bean);
        // The launcher reads its splash list from ACache under the "welcome" key, as a list of
        // WelcomeImgBean.
        ACache.get(RuntimeEnvironment.getApplication()).put("welcome", cache);
        // Registering and signing in stores a token and user id in the preferences, so the
        // launches below have a saved token to route.
        AccountTestSupport.signIn(AccountTestSupport.registerUser("abc12345"), "abc12345");

        assertEquals(MainActivity.class, routeOfSavedToken(true));
        prefs.setPwd("1235");
        // With the gesture password "1235" set and fingerprint off, the saved token routes to the
        // gesture check instead of main.
        assertEquals(GestureVerifyActivity.class, routeOfSavedToken(false));
        prefs.setFingerprint(true);
        // Turning fingerprint on as well routes to the fingerprint check, so fingerprint takes
        // precedence over the gesture password.
        assertEquals(FingerprintCheckActivity.class, routeOfSavedToken(false));
    }

    @Test
    public void aDatedSplashWhoseFileIsGoneIsFetchedAgainAndTheAppGoesOn() throws Exception {
        prefs.setfirstIntoApp(false);
        WelcomeImgBean bean = new WelcomeImgBean();
        // Today's date with a splash file that does not exist; the app must still move on, here to
        // login because setUp left no token.
        bean.setTime(TimeUtils.getCurrentTimeYYMMDD());
        bean.setLocalPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath());
        ArrayList<WelcomeImgBean> cache = new ArrayList<>();
        cache.add(bean);
        ACache.get(RuntimeEnvironment.getApplication()).put("welcome", cache);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class, nextScreen(welcome));
    }

    /** Starts the app with the saved token; returns the screen it opens (the token is renewed each time). */
    private Class<?> routeOfSavedToken(boolean checkSplash) throws Exception {
        String token = prefs.getIUID();
        // Clearing the key makes the length-32 check below prove that this launch fetched a fresh
        // key.
        prefs.setDecryptKey("");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        if (checkSplash) {
            ImageView image = welcome.findViewById(R.id.img_welcome);
            assertEquals(9, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        }
        Class<?> next = nextScreen(welcome);
        // The launch renews the token, so the next call to this method reads the new token on its
        // first line and compares against that.
        assertFalse(token.equals(prefs.getIUID()));
        assertEquals(32, prefs.getDecryptKey().length());
        return next;
    }

    @Test
    public void aRefusedTokenIsClearedAndLoginOpens() throws Exception {
        prefs.setfirstIntoApp(false);
        prefs.setId("10001");
        // A token the server refuses, paired with an id, must be cleared from the preferences
        // instead of being kept for the next launch.
        prefs.setIUID("stale-token");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class, nextScreen(welcome));
        assertEquals("", prefs.getIUID());
    }

    /** Runs the looper (and its delayed messages) until the screen starts another; returns that one. */
    private static Class<?> nextScreen(WelcomeActivity welcome) throws Exception {
        idleUntil(() -> {
            // Each poll moves the clock on by 300 ms so delayed routing messages run.
            // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity
            // call below still returns it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        return Class.forName(shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the concrete class and not its superclasses;
        // assertNotNull fails early if the field was never set.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        assertNotNull(field.get(owner));
        return field.get(owner);
    }
}
