/*
 * Turns the delayed timeout message on the main looper into the detector's TIMEOUT state;
 * returning true marks every message as handled.
 */
package app.liveness;

import android.os.Handler;
import android.os.Message;

public class MessageHandler implements Handler.Callback {
    public final LivenessDetector detector;
    public MessageHandler(LivenessDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == LivenessDetector.MSG_TIMEOUT) {
            LivenessDetector.setStateOf(detector, LivenessDetector.STATE_TIMEOUT);
        }
        return true;
    }
}
