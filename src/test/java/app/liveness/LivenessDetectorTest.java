package app.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Looper;

import com.sdk.interaction.interactionidentity.sdk.SdkHost;
import com.teldatec.sdk.actionlive.LivenessType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import sdk.config.camera.CameraEngine;
import sdk.config.camera.CameraUtils;

/** The detector's states on stand-in frames: waiting for a face in the area, the three actions, errors, timeout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivenessDetectorTest {
    private final List<Integer> results = new ArrayList<>();
    private final List<LivenessType> asked = new ArrayList<>();
    private Object face;
    private LivenessDetector detector;
    private Camera.Size size;

    @Before
    public void setUp() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraEngine engine = new CameraEngine(activity, new CameraEngine.CameraListener() {
            public void justOneCamera() {
            }

            public void onPreviewFrame(byte[] data, Camera camera) {
            }

            public void openCameraError(Exception e) {
                throw new AssertionError(e);
            }

            public void openCameraSucceed(Camera camera, int screenWidth) {
                CameraUtils.setPreviewSize(new Point(640, 480), camera);
            }
        });
        engine.openCamera(null);
        size = engine.getPreviewSize();
        detector = new LivenessDetector(activity, new LivenessDetector.LivenessCallback() {
            public void onResult(int code, Object data) {
                results.add(code);
                if (code == LivenessDetector.RESULT_SUCCESS) face = data;
            }

            public void showLiveCheckItem(LivenessType type, boolean visible) {
                if (type != LivenessType.LivenessTypeNone) asked.add(type);
            }
        }, activity, true, true);
        detector.detectionArea = new RectF(64, 24, 576, 456);
        detector.attachCamera(engine);
    }

    private void show(boolean eyesClosed, boolean mouthOpen, int dy) {
        detector.detectFrame(SdkHost.frame(SdkHost.ALICE, size.width, size.height, eyesClosed, mouthOpen, dy));
    }

    private void act(LivenessType type) {
        show(false, false, 0);
        show(type == LivenessType.LivenessTypeBlink, type == LivenessType.LivenessTypeMouthOpen,
                type == LivenessType.LivenessTypeNod ? 40 : 0);
    }

    @Test
    public void aFaceInTheAreaStartsTheThreeActionsThenSuccess() {
        detector.detectFrame(new byte[size.width * size.height * 3 / 2]);
        assertEquals(LivenessDetector.STATE_READY, detector.state);
        detector.detectionArea = new RectF(300, 200, 340, 240);
        show(false, false, 0);
        assertEquals(Arrays.asList(LivenessDetector.RESULT_OUT_OF_AREA), results);
        detector.detectionArea = new RectF(64, 24, 576, 456);
        show(false, false, 0);
        assertEquals(LivenessDetector.STATE_DETECTING, detector.state);
        for (int i = 0; i < 3 && face == null; i++) act(detector.currentType);
        assertEquals(new HashSet<>(Arrays.asList(LivenessType.LivenessTypeBlink, LivenessType.LivenessTypeMouthOpen,
                LivenessType.LivenessTypeNod)), new HashSet<>(asked));
        assertEquals(3, asked.size());
        assertTrue(results.contains(LivenessDetector.RESULT_SUCCESS));
        assertNotNull(face);
        assertTrue(android.util.Base64.decode((String) face, 0).length > 1000);
    }

    @Test
    public void aWrongActionCountsAsAnErrorAndTimeIsLimited() {
        show(false, false, 0);
        LivenessType first = detector.currentType;
        act(first == LivenessType.LivenessTypeMouthOpen ? LivenessType.LivenessTypeBlink : LivenessType.LivenessTypeMouthOpen);
        assertEquals(1, detector.errorCount);
        assertEquals(LivenessDetector.STATE_ACTION_ERROR, detector.state);
        act(detector.currentType);
        assertEquals(1, detector.matchedCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(LivenessDetector.TIMEOUT_SECONDS + 1));
        assertEquals(Integer.valueOf(LivenessDetector.RESULT_TIMEOUT), results.get(results.size() - 1));
        assertEquals(0, detector.matchedCount);
    }
}
