/*
 * Tests the gesture-lock screens by sending synthetic touch events over a LockPatternView through
 * the draw helper. The edit screen must refuse a pattern that is too short or not repeated the
 * same way, and store the pattern only after two matching draws. Crossing an unused cell must add
 * it to the pattern. The verify screen must compare a drawn pattern with the stored one and either
 * open MainActivity or show an error. The stored pattern lives in SharedPreferencesUtil, and each
 * test sets it first so earlier tests don't affect it.
 */
package com.dralabex.haikepos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.gesture.LockPatternView;
import com.dralabex.haikepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureActivityTest {

    /** Draws through the centres of the cells (0..8) in order, as a finger would. */
    static void draw(LockPatternView view, int... cells) {
        // All events share one down time, and each event is 10 ms after the previous one, as in a
        // real stroke.
        long t = SystemClock.uptimeMillis();
        // The view is split into a 3 x 3 grid, so a cell's centre is at column cell % 3 and row
        // cell / 3, plus half a cell; e.g. cell 5 gives x = 2.5w and y = 1.5h.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, (cells[i] % 3 + 0.5f) * w, (cells[i] / 3 + 0.5f) * h, 0));
        }
        int last = cells[cells.length - 1];
        // The stroke ends with ACTION_UP on the last cell, which is when the view reports the
        // finished pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length * 10, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * w, (last / 3 + 0.5f) * h, 0));
        // Runs posted work so the screen's reaction to the pattern is visible before the test
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editTakesTheSamePatternTwiceAndStoresIt() {
        // An empty stored pattern lets the test check that mismatched draws store nothing.
        SharedPreferencesUtil.getInstance().setPwd("");
        GestureEditActivity activity = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        LockPatternView pattern = activity.findViewById(R.id.lock_pattern);
        TextView tip = activity.findViewById(R.id.text_tip);

        draw(pattern, 0, 1, 2);
        // Three cells are below the minimum of four, so the draw is refused.
        assertTrue(tip.getText().toString().contains("最少链接4个点"));

        draw(pattern, 0, 1, 2, 5);
        draw(pattern, 0, 1, 2, 8);
        assertTrue(tip.getText().toString().contains("与上一次绘制不一致"));
        // Two draws that differ in their last cell are reported as a mismatch, and nothing is
        // stored.
        assertEquals("", SharedPreferencesUtil.getInstance().getPwd());

        activity.findViewById(R.id.text_rest).performClick();
        draw(pattern, 0, 4, 8, 5);
        draw(pattern, 0, 4, 8, 5);
        // The stored string holds each cell plus one, e.g. cells 0, 4, 8, 5 become "1596", and
        // storing it finishes the screen.
        assertEquals("1596", SharedPreferencesUtil.getInstance().getPwd());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLineOverAnUnusedCellTakesItToo() {
        GestureEditActivity activity = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        LockPatternView pattern = activity.findViewById(R.id.lock_pattern);
        final List<Integer> detected = new ArrayList<>();
        pattern.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(List<Integer> cells) {
            }

            public void onPatternDetected(List<Integer> cells) {
                detected.addAll(cells);
            }
        });
        // Passing from 0 to 2 crosses 1, 2 to 8 crosses 5, and 8 to 6 crosses 7, so each of those
        // cells joins the pattern; the return to 0 adds nothing, leaving each cell once.
        draw(pattern, 0, 2, 8, 6, 0);
        assertEquals(java.util.Arrays.asList(0, 1, 2, 5, 8, 7, 6), detected);
    }

    @Test
    public void verifyOpensMainOnAMatchAndWarnsOnAMismatch() {
        // "1236" is the stored form of cells 0, 1, 2, 5, which the matching draw below uses.
        SharedPreferencesUtil.getInstance().setPwd("1236");
        GestureVerifyActivity activity = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        LockPatternView pattern = activity.findViewById(R.id.lock_pattern);
        TextView tip = activity.findViewById(R.id.text_tip);

        draw(pattern, 0, 1, 2, 8);
        assertEquals("密码错误", tip.getText().toString());
        // A wrong pattern only shows the error and keeps the screen open for another try.
        assertTrue(!activity.isFinishing());

        draw(pattern, 0, 1, 2, 5);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifyLoginLinkOpensLogin() {
        SharedPreferencesUtil.getInstance().setPwd("1236");
        GestureVerifyActivity activity = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        activity.findViewById(R.id.tv_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
