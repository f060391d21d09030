/*
 * Launches the manifest's launcher activity, then polls the main looper in a timed loop. On each
 * pass it follows any activity the current screen started and catches any newly shown dialog.
 * open() and the dialog branch both wait through settle() and then hand the view tree to print().
 * print() lists visible texts through collect() and writes a PNG. The screens counter numbers both
 * the console output and the PNG names.
 */
package com.dralabex.haikepos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"): the app under Robolectric against the stand-in server. It starts the
 * manifest's launcher activity in the app's own Application, runs the main looper for start.seconds (default 12),
 * follows the screens the app opens, and prints each screen and dialog that comes up with its visible texts,
 * saving it as a PNG under the build dir's start/ folder. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The output folder sits beside the file named by the standin.log property. That property must
     * be set, since new File(null) throws NullPointerException.
     */
    private final File out = new File(new File(System.getProperty("standin.log")).getParentFile(), "start");
    private int screens;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and open() would then fail.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        out.mkdirs();
        Activity current = open(launch);
        Dialog shownDialog = null;
        // Long.getLong reads the start.seconds system property; with the default of 12, the loop
        // runs for 12000 ms of wall-clock time.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 12) * 1000;
        while (System.currentTimeMillis() < end) {
            // Each pass advances looper time by 100 ms, then sleeps 50 ms of real time so
            // background threads can post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // Only activities started by the current screen are followed; one started by any other
            // activity is not seen here.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                current = open(next);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // shownDialog stops the same dialog from being printed on every pass. A dialog that is
            // shown and dismissed between two passes is never printed.
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                settle();
                print("dialog on " + current.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            }
        }
        System.out.println("stopped after " + screens + " screens; PNGs in " + out);
    }

    private Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component, because its class name is loaded directly.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        settle();
        print(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /** Lets the screen's first replies (images, texts) arrive. */
    private static void settle() throws InterruptedException {
        // Ten rounds give 500 ms of looper time and about 600 ms of real sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(60);
        }
    }

    private void print(String name, View root) throws Exception {
        screens++;
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen " + screens + ": " + name);
        for (String text : texts) System.out.println("   " + text);
        // A view tree that has never been laid out, such as a fresh dialog's decor view, has width
        // 0. It is measured within 1080 by 1920 and laid out at its measured size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // The size is clamped to at least 1, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, screen 3 named "dialog on MainActivity" is saved as
        // 03-dialog-on-MainActivity.png.
        File png = new File(out, String.format("%02d-%s.png", screens, name.replace(' ', '-')));
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("   -> " + png);
    }

    private static void collect(View view, List<String> texts) {
        // Both INVISIBLE and GONE views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // This covers every TextView subclass, EditText and Button included. An empty field is
            // listed by its hint in brackets, and a view with neither text nor hint adds nothing.
            if (text.getText().length() > 0) texts.add(text.getText().toString().replace('\n', ' '));
            else if (text.getHint() != null) texts.add("[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
