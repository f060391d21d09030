package com.dralabex.haikepos.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralabex.haikepos.serivce.RequestPayResultService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the home tests share: the stand-in's seeded merchants (HomeRoutes), sign-in, waiting, finding views. */
public final class HomeTestSupport {
    /** Onboarded, with card and QR collections this month and last month, a team and withdrawals. */
    public static final String HOME = "13900138050";
    public static final String NOT_ONBOARDED = "13900138051", PENDING = "13900138052", REFUSED = "13900138053";
    public static final String RISKY = "13900138054", UNSIGNED = "13900138055";

    private HomeTestSupport() {
    }

    public static void signIn(String phone) throws Exception {
        AccountTestSupport.signIn(phone, "abc12345");
    }

    /** A new registered user (not onboarded), signed in; returns the phone. */
    public static String newUser() throws Exception {
        return AccountTestSupport.newSignedInUser("abc12345");
    }

    /** Signs in and starts the main screen. */
    public static MainActivity main(String phone) throws Exception {
        signIn(phone);
        return startMain();
    }

    /** Starts the main screen; the system binds it the result service, as on a device. */
    public static MainActivity startMain() {
        RequestPayResultService service = Robolectric.buildService(RequestPayResultService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RequestPayResultService.class), service.onBind(new Intent()));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The view of the main screen's fragment of this type (the tabs' layouts share ids). */
    public static View fragmentView(MainActivity main, Class<?> type) {
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads), at most 15 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A tap (then the main looper runs, as ButterKnife's debouncing needs). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The last shown dialog showing the text somewhere, or null. */
    public static Dialog dialogWith(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) return dialog;
        }
        return null;
    }

    /** The first TextView under root whose text holds the given text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The activity this one started last (waits for it), its intent. */
    public static Intent started(Activity activity, Class<?> target) throws Exception {
        until(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A finger pulling the refresh layout down (dy > 0: refresh) or up (dy < 0: load more), past the content. */
    public static void drag(View view, float dy) {
        long now = System.currentTimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 500 + dy / 2, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many requests for this path the stand-in's log holds with all the given parameters. */
    public static int requests(String path, String... params) throws Exception {
        int count = 0;
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(System.getProperty("standin.log")),
                java.nio.charset.StandardCharsets.UTF_8)) {
            boolean all = line.contains(path + " ");
            for (String param : params) all &= line.contains(param);
            if (all) count++;
        }
        return count;
    }

    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Publishes an app release in the stand-in's back office (AccountRoutes). */
    public static void publishApp(String version, int state) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("apptype", "0");
        form.put("appversions", version);
        form.put("appstate", String.valueOf(state));
        form.put("appurl", "https://pos.example/download/haikepos.apk?v=" + version);
        form.put("appcontent", "新版本" + version);
        AccountTestSupport.post("https://pos.example/standin/publishApp", form);
    }

    /** The last request line of the stand-in's log for this path. */
    public static String lastRequest(String path) throws Exception {
        List<String> lines = java.nio.file.Files.readAllLines(java.nio.file.Paths.get(System.getProperty("standin.log")),
                java.nio.charset.StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(path + " ")) return lines.get(i);
        }
        return "";
    }
}
