/*
 * Exercises LivenessDetector without a working face engine. Each test builds a detector on a
 * Robolectric activity, and because setup fails, the test sets package fields directly to put the
 * detector where a real run would be. The first test wires a CameraEngine on a shadow front
 * camera, forces the detecting state and feeds match and error callbacks with a generated frame.
 * The second starts the worker by hand and swaps in a manager whose destroy call is recorded.
 */
package app.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Base64;

import com.sdk.interaction.interactionidentity.sdk.SdkHost;
import com.teldatec.sdk.actionlive.LivenessType;
import com.teldatec.sdk.actionlive.TeldaTecActionLiveManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.config.camera.CameraEngine;
import sdk.config.camera.CameraUtils;

/**
 * The detector's action counting, begun behind the face engine's licence check (which no key
 * passes here, so the detector reports INIT_FAILED and starts no worker): the test stands in for
 * the engine, which would have found a face in the area and calls back each action it sees.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivenessDetectorTest {

    @Test
    public void matchesAndErrorsAreCountedToSuccessWithTheFaceOrToFailure() {
        List<Integer> results = new ArrayList<>();
        // A one-element array lets the anonymous callback store the success data.
        Object[] face = new Object[1];
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera 0 as front-facing so openCamera has a camera to choose.
        ShadowCamera.addCameraInfo(0, front);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LivenessDetector detector = new LivenessDetector(activity, new LivenessDetector.LivenessCallback() {
            public void onResult(int code, Object data) {
                results.add(code);
                if (code == LivenessDetector.RESULT_SUCCESS) face[0] = data;
            }

            public void showLiveCheckItem(LivenessType type, boolean visible) {
            }
        }, activity, true, true);
        assertEquals(Arrays.asList(LivenessDetector.RESULT_INIT_FAILED), results);
        assertNull(detector.workHandler);

        CameraEngine engine = new CameraEngine(activity, new CameraEngine.CameraListener() {
            public void justOneCamera() {
            }

            public void onPreviewFrame(byte[] data, Camera camera) {
            }

            public void openCameraError(Exception e) {
                // Turns any open failure into a test failure instead of a silent skip.
                throw new AssertionError(e);
            }

            public void openCameraSucceed(Camera camera, int screenWidth) {
                // 640x480 matches the frame built below.
                CameraUtils.setPreviewSize(new Point(640, 480), camera);
            }
        });
        engine.openCamera(null);
        detector.attachCamera(engine);
        // Forces the detecting state, which the failed init never reaches.
        LivenessDetector.setStateOf(detector, LivenessDetector.STATE_DETECTING);
        byte[] frame = SdkHost.frame(SdkHost.ALICE, 640, 480);
        detector.onActionLiveError(frame, null, LivenessType.LivenessTypeNod);
        assertEquals(1, detector.errorCount);
        detector.onActionLiveMatch(frame, null, detector.currentType);
        detector.onActionLiveMatch(frame, null, detector.currentType);
        assertEquals(2, detector.matchedCount);
        // Matches for the current action clear the earlier error count.
        assertEquals(0, detector.errorCount);
        detector.onActionLiveMatch(frame, null, detector.currentType);
        // The third match ends the check with success, and the callback's data is the face
        // picture.
        assertEquals(LivenessDetector.RESULT_SUCCESS, (int) results.get(results.size() - 1));
        // The success data is a Base64 JPEG string.
        byte[] jpeg = Base64.decode((String) face[0], Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 640x480 frame comes back 480 wide and 640 high, so the picture is turned a quarter
        // turn on the way.
        assertEquals(Arrays.asList(480, 640), Arrays.asList(picture.getWidth(), picture.getHeight()));

        // Returns to detecting so the error run starts from a live state.
        LivenessDetector.setStateOf(detector, LivenessDetector.STATE_DETECTING);
        // MAX_ERROR_COUNT + 1 errors in a row end the check with failure.
        for (int i = 0; i <= LivenessDetector.MAX_ERROR_COUNT; i++) detector.onActionLiveError(frame, null, LivenessType.LivenessTypeNod);
        assertEquals(LivenessDetector.RESULT_FAILED, (int) results.get(results.size() - 1));
    }

    @Test
    public void releaseDestroysTheEngine() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LivenessDetector detector = new LivenessDetector(activity, new LivenessDetector.LivenessCallback() {
            public void onResult(int code, Object data) {
            }

            public void showLiveCheckItem(LivenessType type, boolean visible) {
            }
        }, activity, true, true);
        // the worker the detector starts once the engine has taken its key
        detector.workerThread.start();
        // The handler runs on that worker's looper, as it would after a successful start.
        detector.workHandler = new Handler(detector.workerThread.getLooper());
        boolean[] destroyed = new boolean[1];
        // Replaces the static manager so destroy can be recorded without a real engine.
        LivenessDetector.sdkManager = new TeldaTecActionLiveManager(activity) {
            @Override
            public void destroy() {
                destroyed[0] = true;
            }
        };
        detector.release();
        // Gives the worker up to five seconds to end before the flag is checked.
        detector.workerThread.join(5000);
        assertTrue(destroyed[0]);
    }
}
