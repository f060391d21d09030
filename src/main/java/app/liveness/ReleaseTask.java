/*
 * Runs on the detector's worker thread at release, destroying the shared static manager and then
 * clearing its action-live listener.
 */
package app.liveness;

public class ReleaseTask implements Runnable {
    public final LivenessDetector detector;

    public ReleaseTask(LivenessDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        if (LivenessDetector.sdkManager != null) {
            LivenessDetector.sdkManager.destroy();
            LivenessDetector.sdkManager.setActionLiveListener(null);
        }
    }
}
