/*
 * Tests fingerprint unlock with Robolectric's fingerprint shadow, which each test sets up with
 * hardware present and one enrolled finger. Failures and successes are fed straight to the sensor,
 * and the test reads the dialog the screen shows and the activity it starts next. A match leads to
 * MainActivity; five mismatches or the login link lead to LoginActivity. One test also checks that
 * recognition still works after the screen was paused, stopped and brought back.
 */
package com.dralabex.haikepos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import com.dralabex.haikepos.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class FingerprintCheckActivityTest {
    /**
     * Shadow of the system fingerprint manager, kept so each test can push failures and successes
     * to the screen's listener.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void enrolledFinger() {
        FingerprintManager manager = (FingerprintManager) RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        sensor = Shadow.extract(manager);
        sensor.setIsHardwareDetected(true);
        // One enrolled finger lets the screen start listening instead of treating fingerprint as
        // unavailable.
        sensor.setDefaultFingerprints(1);
    }

    private static String next(FingerprintCheckActivity activity) {
        // Runs the main looper's queued work first, since the next screen may be started from a
        // posted task.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mismatchesCountDownThenTheRightFingerOpensMain() {
        FingerprintCheckActivity activity = Robolectric.buildActivity(FingerprintCheckActivity.class).setup().get();
        sensor.authenticationFails();
        sensor.authenticationFails();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After two mismatches the dialog shows 3 chances left, which matches five tries in all: 5
        // - 2 = 3.
        assertEquals("指纹不匹配，剩余3次机会", ((TextView) dialog.findViewById(R.id.tv_describe)).getText().toString());

        sensor.authenticationSucceeds();
        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void identificationGoesOnAfterTheScreenWasLeftAndReturnedTo() {
        ActivityController<FingerprintCheckActivity> controller = Robolectric.buildActivity(FingerprintCheckActivity.class).setup();
        // Takes the screen through a full leave-and-return cycle; a success afterwards must still
        // reach it, so listening must resume on return.
        controller.pause().stop().restart().start().resume();
        sensor.authenticationSucceeds();
        assertEquals(MainActivity.class.getName(), next(controller.get()));
    }

    @Test
    public void theFifthMismatchSendsToLogin() {
        FingerprintCheckActivity activity = Robolectric.buildActivity(FingerprintCheckActivity.class).setup().get();
        // The fifth mismatch uses up the tries, so the screen sends the user to login and
        // finishes.
        for (int i = 0; i < 5; i++) sensor.authenticationFails();
        assertEquals(LoginActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginLinkOpensLogin() {
        FingerprintCheckActivity activity = Robolectric.buildActivity(FingerprintCheckActivity.class).setup().get();
        activity.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity));
    }
}
