package app.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.teldatec.sdk.actionlive.LivenessType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Behind the face engine's licence check, which no key passes here, the detector reports INIT_FAILED and starts nothing. */
@RunWith(RobolectricTestRunner.class)
public class LivenessDetectorTest {

    @Test
    public void theRefusedLicenceGivesInitFailedAndNoWorker() {
        List<Integer> results = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LivenessDetector detector = new LivenessDetector(activity, new LivenessDetector.LivenessCallback() {
            public void onResult(int code, Object data) {
                results.add(code);
            }

            public void showLiveCheckItem(LivenessType type, boolean visible) {
            }
        }, activity, true, true);
        assertEquals(Arrays.asList(LivenessDetector.RESULT_INIT_FAILED), results);
        assertNull(detector.uiHandler);
        assertNull(detector.workHandler);
    }
}
