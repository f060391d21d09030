/*
 * Drives face liveness checks from camera frames and reports numbered results through
 * LivenessCallback. The constructor initialises the shared action-live manager and, on success,
 * creates a main-thread handler for the timeout and a worker thread used at release. attachCamera
 * starts the preview and waits for a face; detectFrame feeds preview frames and, once a face lies
 * in the detection area, switches to detecting, which builds a shuffled action sequence and arms a
 * 60-second timeout. Manager callbacks then advance, retry or fail the sequence, and reset clears
 * counters, the timeout and the current action whenever the machine restarts, stops or finishes.
 */
package app.liveness;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import sdk.config.camera.ActivityUtils;
import sdk.config.camera.CameraEngine;
import core.identity.auth.base.log.AuthLogger;

import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.utils.OpencvUtils;
import com.sdk.interaction.interactionidentity.utils.PictureUtils;
import com.beltelor.multifacetrackerlib.bean.FaceInfo;
import com.teldatec.sdk.actionlive.utils.ActionLivePointsUtil;
import com.teldatec.sdk.actionlive.LivenessType;
import com.teldatec.sdk.actionlive.TeldaTecActionLiveManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * State machine around the TeldaTec manager. In action-live mode it runs a random action sequence;
 * otherwise it reports the first good face.
 */
public class LivenessDetector implements TeldaTecActionLiveManager.ActionLiveListener, TeldaTecActionLiveManager.GoodFaceListener {

    // 对外发出的结果码
    public static final int RESULT_SUCCESS = 2000;
    public static final int RESULT_FAILED = 2010;
    public static final int RESULT_TIMEOUT = 2020;
    public static final int RESULT_OUT_OF_AREA = 2023;
    public static final int RESULT_INIT_FAILED = 2024;
    /**
     * Sent for every frame whose face passes the area test, not only for the first one.
     */
    public static final int RESULT_FACE_IN_AREA = 2025;

    // 内部状态机枚举
    public static final int STATE_FAILED = 3007;
    public static final int STATE_TIMEOUT = 3008;
    public static final int STATE_RESTART = 3010;
    public static final int STATE_IDLE = 3000;
    public static final int STATE_CAMERA_START = 3001;
    public static final int STATE_NEXT_ACTION = 3005;
    /**
     * DETECTING, ACTION_ERROR and NEXT_ACTION are 3003 to 3005; the match and error callbacks act
     * only while state lies in that range below SUCCESS, so these numbers must keep their order.
     */
    public static final int STATE_DETECTING = 3003;
    public static final int STATE_SUCCESS = 3006;
    public static final int STATE_ACTION_ERROR = 3004;
    public static final int STATE_READY = 3002;

    public static final int MSG_TIMEOUT = 105;
    /**
     * Since each match resets errorCount, this limits consecutive errors within one action; the
     * 201st error fails the check.
     */
    public static final int MAX_ERROR_COUNT = 200;
    /**
     * 认证超时时间（秒）:60s
     */
    public static final int TIMEOUT_SECONDS = 60;

    public static final int MODE_GOOD_FACE = 1;
    public static final int MODE_ACTION_LIVE = 2;

    /**
     * Action last passed to startLivenessCheck; nextLivenessType skips a pending entry equal to
     * it.
     */
    public LivenessType currentType;
    public List<LivenessType> pendingTypes;
    public int matchedCount;
    public int errorCount;
    public HandlerThread workerThread;
    public Handler uiHandler;
    public Handler workHandler;
    public CameraEngine cameraEngine;
    public Activity activity;
    /**
     * When false, every detected face counts as in the area.
     */
    public boolean checkFaceArea;
    public int state;
    public String debugTag;
    public ArrayList<LivenessType> allTypes;
    public int mode;
    /**
     * Set on READY and cleared by the first in-area face, so only that face moves the machine to
     * DETECTING.
     */
    public boolean waitingForFace;
    public String logTag;

    public LivenessCallback listener;

    /**
     * Static, so each constructor replaces the instance seen by every detector and by ReleaseTask.
     */
    public static TeldaTecActionLiveManager sdkManager;
    /**
     * Actions needed for success; buildActionSequence supports at most allTypes.size() + 1, which
     * is 3 with the two types set in the constructor.
     */
    public static int requiredActions = 3;
    public static int MAX_FACE_COUNT = 8;
    public RectF detectionArea;
    public Bitmap lastBitmap;
    /**
     * Lets onGoodFaceAvailable report only once; reset arms it again.
     */
    public boolean awaitingGoodFace;

    public LivenessDetector(Context ctx, LivenessCallback cb, Activity activity, boolean checkFaceArea) {
        this(ctx, cb, activity, checkFaceArea, false);
    }

    public LivenessDetector(Context ctx, LivenessCallback cb, Activity activity, boolean checkFaceArea, boolean isActionLiveMode) {
        allTypes = new ArrayList<>(Arrays.asList(LivenessType.LivenessTypeMouthOpen, LivenessType.LivenessTypeNod));
        pendingTypes = new ArrayList<>();
        matchedCount = 0;
        errorCount = 0;
        debugTag = "TeldaTecSDKInterface";
        logTag = debugTag;
        workerThread = new HandlerThread(debugTag);
        waitingForFace = false;
        this.checkFaceArea = true;
        state = STATE_IDLE;
        awaitingGoodFace = true;
        this.activity = activity;
        this.checkFaceArea = checkFaceArea;
        mode = isActionLiveMode ? MODE_ACTION_LIVE : MODE_GOOD_FACE;
        listener = cb;
        sdkManager = new TeldaTecActionLiveManager(ctx.getApplicationContext());
        // Tries the same key up to three times and stops at the first success; if all fail, the
        // result is reported before the constructor returns and no handlers or worker thread
        // exist, so later calls rely on the null checks.
        if (!sdkManager.init(ctx.getString(R.string.sdk_init_key))
                && !sdkManager.init(ctx.getString(R.string.sdk_init_key))
                && !sdkManager.init(ctx.getString(R.string.sdk_init_key))) {
            listener.onResult(RESULT_INIT_FAILED, null);
        } else {
            if (mode == MODE_ACTION_LIVE) {
                sdkManager.setActionLiveListener(this);
            } else {
                sdkManager.setGoodFaceListener(this);
            }
            // Timeout messages are handled on the main looper by MessageHandler.
            uiHandler = new Handler(Looper.getMainLooper(), new MessageHandler(this));
            workerThread.start();
            // getLooper returns null unless the thread has been started, so start has to come
            // first.
            workHandler = new Handler(workerThread.getLooper());
        }
    }

    /**
     * Lets other classes in this package, such as MessageHandler, change the private state.
     */
    public static void setStateOf(LivenessDetector detector, int newState) {
        detector.setState(newState);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Must come before any other state change, because setState refuses to run while cameraEngine
     * is null; CAMERA_START passes straight on to READY.
     */
    public void attachCamera(CameraEngine engine) {
        cameraEngine = engine;
        setState(STATE_CAMERA_START);
    }

    public void detectFrame(byte[] data) {
        Camera.Size previewSize = cameraEngine.getPreviewSize();
        int orientation = cameraEngine.getDisplayOrientation();
        int facing = cameraEngine.getCameraId();
        // Preview size and orientation come from the camera engine, and only the first converted
        // face is tested.
        List<FaceInfo> faces = sdkManager.updateFrame(data, previewSize.width, previewSize.height, orientation);
        if (faces != null && faces.size() > 0) {
            FaceInfo info = ActionLivePointsUtil.convertFaceInfo(facing, faces, previewSize.width, previewSize.height, false).get(0);
            // The area test runs even when checkFaceArea is false, but its result is then ignored.
            if (isFaceInArea(info.getRect()) || !checkFaceArea) {
                listener.onResult(RESULT_FACE_IN_AREA, null);
                if (waitingForFace) {
                    setState(STATE_DETECTING);
                    waitingForFace = false;
                }
            } else {
                listener.onResult(RESULT_OUT_OF_AREA, null);
            }
        }

    }

    @Override
    public void onActionLiveMatch(byte[] data, FaceInfo info, LivenessType type) {
        if (state >= STATE_DETECTING && state < STATE_SUCCESS) {
            matchedCount++;
            AuthLogger.e(logTag, "====活体检测类型为:" + type + "====");
            LivenessType blinkType = LivenessType.LivenessTypeBlink;
            // With requiredActions at 3, the first and second matches go to NEXT_ACTION and the
            // third to SUCCESS, whose reset zeroes the counters and cancels the timeout before the
            // face is encoded and reported.
            if (matchedCount == requiredActions) {
                AuthLogger.e(logTag, "====活体检测的数量为:" + requiredActions + "全部检测成功====");
                setState(STATE_SUCCESS);
                String base64Face = encodeFaceImage(data);
                listener.onResult(RESULT_SUCCESS, base64Face);
            } else if (matchedCount < requiredActions) {
                // Each successful action starts the error count afresh.
                errorCount = 0;
                setState(STATE_NEXT_ACTION);
            }

        }

    }

    @Override
    public void onActionLiveError(byte[] data, FaceInfo info, LivenessType type) {
        if (state >= STATE_DETECTING && state < STATE_SUCCESS) {
            errorCount++;
            Log.d(debugTag, "errorActionCount: " + errorCount);
            if (errorCount > MAX_ERROR_COUNT) {
                setState(STATE_FAILED);
            } else {
                // ACTION_ERROR changes only the state number; the current action keeps running.
                setState(STATE_ACTION_ERROR);
            }
        }
    }

    @Override
    public void onGoodFaceAvailable(byte[] data, FaceInfo info) {
        // 检测到最佳人脸且未推送过
        if (awaitingGoodFace) {
            String base64Face = encodeFaceImage(data);
            listener.onResult(RESULT_SUCCESS, base64Face);
            awaitingGoodFace = false;
        }
    }

    public void startLivenessCheck(LivenessType type) {
        currentType = type;
        if (listener != null) {
            listener.showLiveCheckItem(type, true);
        }
        // The listener hears about the action even when the activity is no longer valid; only the
        // manager call is skipped.
        if (ActivityUtils.isActivityValid(activity)) {
            sdkManager.checkLiveness(type);
        }
    }

    private void setState(int newState) {
        if (cameraEngine == null) {
            Log.w("xunxi", "setState: cameraEngine为空");
            if (listener != null) {
                listener.onResult(RESULT_INIT_FAILED, "cameraEngine为空");
            }
            return;
        }
        // state is assigned before the switch, so a nested call such as CAMERA_START into READY
        // leaves the inner state in place.
        state = newState;
        switch (newState) {
            case STATE_IDLE:
                cameraEngine.stopPreview();
                reset();
                break;
            case STATE_CAMERA_START:
                cameraEngine.startPreview();
                reset();
                setState(STATE_READY);
                break;
            case STATE_READY:
                waitingForFace = true;
                break;
            case STATE_DETECTING:
                buildActionSequence();
                startLivenessCheck(nextLivenessType());
                if (uiHandler != null) {
                    // 60 seconds as 60000 ms; reset removes the message when the check succeeds,
                    // fails, times out, stops or restarts.
                    uiHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_SECONDS * 1000);
                }

                break;
            case STATE_NEXT_ACTION:
                startLivenessCheck(nextLivenessType());
                break;
            case STATE_SUCCESS:
                reset();
                break;
            case STATE_ACTION_ERROR:
                break;
            case STATE_FAILED:
                reset();
                if (listener != null) {
                    listener.onResult(RESULT_FAILED, null);
                }
                break;
            case STATE_TIMEOUT:
                reset();
                if (listener != null) {
                    listener.onResult(RESULT_TIMEOUT, null);
                }
                break;
            case STATE_RESTART:
                reset();
                // Restart does not touch the preview; it only clears progress and waits for a face
                // again.
                setState(STATE_READY);
                break;

        }
    }

    private void reset() {
        resetCounters();
        lastBitmap = null;
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_TIMEOUT);
        }
        // Passing None also notifies the listener, and the manager when the activity is valid.
        startLivenessCheck(LivenessType.LivenessTypeNone);
        awaitingGoodFace = true;
    }

    private void resetCounters() {
        matchedCount = 0;
        errorCount = 0;
    }

    public void buildActionSequence() {
        Collections.shuffle(allTypes);
        pendingTypes.clear();
        pendingTypes.add(LivenessType.LivenessTypeBlink);
        // Blink is always included, plus requiredActions - 1 of the shuffled other types; subList
        // throws if that exceeds allTypes. With 3, the result is blink, mouth-open and nod in
        // random order.
        pendingTypes.addAll(allTypes.subList(0, requiredActions - 1));
        Collections.shuffle(pendingTypes);
    }

    public LivenessType nextLivenessType() {
        if (pendingTypes.size() == 0) {
            buildActionSequence();
        }
        LivenessType nextType = pendingTypes.get(0);
        // remove(Object) drops the first equal entry, which is the one at index 0 here.
        pendingTypes.remove(nextType);
        // An entry equal to the current action is discarded so the same action never runs twice in
        // a row, and an emptied list is rebuilt. Example: pending [nod, blink] with nod current
        // returns blink and leaves the list empty.
        if (nextType == currentType) {
            return nextLivenessType();
        } else {
            return nextType;
        }
    }

    public void release() {
        if (uiHandler != null) {
            // Drops the pending timeout so it cannot fire after release.
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            // The queue is cleared before ReleaseTask is posted, and quitSafely still delivers
            // messages already due, so the task runs before the worker looper stops.
            workHandler.post(new ReleaseTask(this));
        }
        if (workerThread != null) {
            workerThread.quitSafely();
        }
        // With cameraEngine and listener null, later setState calls return without reporting
        // anything.
        listener = null;
        cameraEngine = null;
        if (activity != null) {
            activity = null;
        }
    }

    public void restart() {
        setState(STATE_RESTART);
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    private String encodeFaceImage(byte[] data) {
        // Converts the NV21 frame using the camera's facing, orientation and preview size, then
        // crops it.
        Bitmap bitmap = OpencvUtils.getCroppedImage(OpencvUtils.nv21ToRgbaMatRotateFlip(data, cameraEngine.getFacing(), cameraEngine.getDisplayOrientation(), cameraEngine.getPreviewSize().width, cameraEngine.getPreviewSize().height), null);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scales to 480 by 640 without keeping the aspect ratio; a 240 by 400 crop gets factors
        // 2.0 and 1.6.
        matrix.postScale((float) 480 / width, (float) 640 / height);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        String val = PictureUtils.bitmaptoString(scaled);
        // Both bitmaps are recycled once encoded, so the returned string is the only result kept.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (!scaled.isRecycled()) {
            scaled.recycle();
        }
        return val;
    }

    /**
     * onResult carries a RESULT_ code with null, a message or the encoded face; showLiveCheckItem
     * is called for each action started, including None on reset.
     */
    public interface LivenessCallback {
        void onResult(int code, Object data);

        void showLiveCheckItem(LivenessType type, boolean visible);
    }

    public boolean isFaceInArea(RectF rect) {
        // No area means out of area, a zero right edge means no restriction, and otherwise the
        // face rectangle must lie fully inside.
        if (detectionArea == null) {
            return false;
        } else if (detectionArea.right == 0) {
            return true;
        } else {
            return detectionArea.contains(rect);
        }
    }

}
