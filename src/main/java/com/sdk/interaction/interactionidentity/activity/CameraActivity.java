/*
 * Runs a camera liveness check and then hands the captured face to a server check. onCreate reads
 * the mode and app id from the intent, builds the main-thread Handler, the CameraEngine and the
 * LivenessDetector, and opens the camera. Once the surface exists, the camera is attached to the
 * detector and running turns true. Frames reach the detector's worker thread through frameHandler,
 * and detector callbacks are posted back to the UI thread. The static accessors give the helper
 * classes in auth.ui the activity's private state, and the final result goes to VerifyLauncher's
 * shared callback.
 */
package com.sdk.interaction.interactionidentity.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvavex.sdk.live.widget.views.FaceFrameView;
import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.utils.AesUtil;
import com.sdk.interaction.interactionidentity.utils.DeviceUtils;
import com.sdk.interaction.interactionidentity.utils.NewRSAUtils;
import com.sdk.interaction.interactionidentity.utils.ThreadManager;
import com.sdk.interaction.interactionidentity.vo.BaseReq;
import com.sdk.interaction.interactionidentity.vo.CompareReq;
import com.sdk.interaction.interactionidentity.vo.Msg;
import com.sdk.interaction.interactionidentity.widgets.CircleProgressView;
import com.teldatec.sdk.actionlive.LivenessType;

import app.liveness.LivenessDetector;
import app.ta.bridge.TaManager;
import app.ta.bridge.VerifyLauncher;
import app.ta.bridge.VerifyModes;
import auth.ui.CameraStateAdapter;
import auth.ui.LayoutListener;
import auth.ui.LiveCheckTask;
import auth.ui.LivenessCallback;
import auth.ui.ProgressHandler;
import auth.ui.UiEventTask;
import sdk.config.BuildInfo;
import sdk.config.SdkConstants;
import sdk.config.camera.CameraEngine;

/**
 * The face liveness screen. The front camera's frames go to the LivenessDetector on its worker
 * thread: with the face bit it asks for the random actions (blink, open mouth, nod), with the
 * video bit only for a good face. The captured face is then checked by the server (liveCheck,
 * on humanCardCompare) and handed to VerifyLauncher's callback.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, LivenessDetector.LivenessCallback {

    public interface ResultListener {
        void onError(String errorCode, String errorMsg);

        void onMsgReceived(Msg msg);
    }

    public interface FrameHandler {
        void handleFrame(byte[] data);
    }

    private SurfaceView surfaceView;
    private FaceFrameView frameView;
    private CircleProgressView progressView;
    private TextView actionView;
    private View hintView;
    private LivenessDetector detector;
    private CameraEngine cameraEngine;
    private Handler handler;
    private Dialog resultDialog;
    private String mode;
    private String appId;
    private int retryCount;
    /**
     * True from camera attach until a stop, cancel or destroy, and helpers can switch it through
     * setRunning. Frames and hints are ignored while it is false.
     */
    private boolean running;
    /**
     * Read and written from different threads, hence volatile. It is true while one frame waits on
     * the worker or runs there.
     */
    private volatile boolean frameBusy;

    private final FrameHandler frameHandler = new FrameHandler() {
        @Override
        public void handleFrame(final byte[] data) {
            // A frame that arrives while another is pending is dropped rather than queued, so
            // frames do not pile up behind a slow detection.
            if (!running || frameBusy || detector == null || detector.workHandler == null) return;
            frameBusy = true;
            detector.workHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The camera may have been detached since the post, so the engine is
                        // checked again on the worker.
                        if (detector.cameraEngine != null) detector.detectFrame(data);
                    } finally {
                        // This sits in finally so that a throw in detectFrame still frees the
                        // slot; otherwise every later frame would be dropped.
                        frameBusy = false;
                    }
                }
            });
        }
    };

    public static FrameHandler getFrameHandler(CameraActivity activity) {
        return activity.frameHandler;
    }

    public static CameraEngine getCameraEngine(CameraActivity activity) {
        return activity.cameraEngine;
    }

    public static VerifyLauncher.ResultCallback getListener(CameraActivity activity) {
        return VerifyLauncher.callback;
    }

    /** Sets the area a face must lie in: the middle of the preview frame. */
    public static void adjustPreview(CameraActivity activity) {
        Camera camera = activity.cameraEngine == null ? null : activity.cameraEngine.getCamera();
        if (camera == null || activity.detector == null) return;
        Camera.Size size = activity.cameraEngine.getPreviewSize();
        // The face area keeps the middle 80% of the preview's width and 90% of its height: a
        // 640×480 preview gives left 64, top 24, right 576, bottom 456.
        activity.detector.detectionArea = new RectF(size.width * 0.1f, size.height * 0.05f, size.width * 0.9f, size.height * 0.95f);
    }

    public static Handler getHandler(CameraActivity activity) {
        return activity.handler;
    }

    public static CircleProgressView getProgressView(CameraActivity activity) {
        return activity.progressView;
    }

    public static int getRetryCount(CameraActivity activity) {
        return activity.retryCount;
    }

    public static void incrementRetryCount(CameraActivity activity) {
        activity.retryCount++;
    }

    public static boolean isRetryImmediate(CameraActivity activity) {
        return false;
    }

    public static void restartCapture(CameraActivity activity) {
        // Ignored once the activity is finishing, so a late retry cannot restart detection on a
        // closing screen.
        if (activity.detector == null || activity.isFinishing()) return;
        activity.frameView.updatePass(true);
        activity.running = true;
        activity.detector.restart();
    }

    public static boolean isFinishOnSuccess(CameraActivity activity) {
        return true;
    }

    public static Dialog getResultDialog(CameraActivity activity) {
        // Created once and reused; it is not cancelable, so back does not dismiss it while the
        // check runs.
        if (activity.resultDialog == null) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getString(R.string.sdk_face_checking));
            dialog.setCancelable(false);
            activity.resultDialog = dialog;
        }
        return activity.resultDialog;
    }

    public static void setRunning(CameraActivity activity, boolean running) {
        activity.running = running;
    }

    public static View getHintView(CameraActivity activity) {
        return activity.hintView;
    }

    public static boolean isHintEnabled(CameraActivity activity) {
        // Hints follow the same flag as detection, so they stop whenever capture is paused.
        return activity.running;
    }

    /** The captured face goes to the server's liveness check; the progress ring runs meanwhile. */
    public static void handleCaptureResult(CameraActivity activity, String face) {
        activity.frameView.updatePass(true);
        // Message 202 goes through the main-thread handler to ProgressHandler, and it is withdrawn
        // below if the request cannot be built.
        activity.handler.sendEmptyMessage(202);
        try {
            // Each capture gets a fresh seed and an AES key derived from it. The seed travels
            // RSA-encrypted with the built-in public key and the face travels AES-encrypted, and
            // the AES key is also handed to LiveCheckTask.
            String seed = AesUtil.generateSeed();
            String aesKey = AesUtil.generateKey(seed);
            CompareReq req = new CompareReq();
            req.setSeed(NewRSAUtils.encrypt(seed, SdkConstants.RequestKeys.publicKeyText));
            req.setFacePic(AesUtil.encrypt(face, aesKey));
            req.setDeviceId(DeviceUtils.getDeviceId(activity));
            req.setAppId(activity.appId);
            req.setMode(SdkConstants.Modes.FACE);
            String json = JSON.toJSONString(req);
            BaseReq baseReq = new BaseReq();
            // TaManager.signData signs, with the app id, the same JSON string that is then set as
            // msg.
            baseReq.setSign(TaManager.signData(json, activity.appId));
            baseReq.setMsg(json);
            baseReq.setVersion(BuildInfo.VERSION_NAME);
            // The request runs on the shared thread pool, off the UI thread, and LivenessCallback
            // keeps the face for the result.
            ThreadManager.getThreadPool().execute(new LiveCheckTask(activity, baseReq, aesKey, new LivenessCallback(activity, face)));
        } catch (Exception e) {
            activity.handler.removeMessages(202);
            getListener(activity).onError("9999999", e.getMessage());
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_camera);
        surfaceView = findViewById(R.id.sdk_camera_surface);
        frameView = findViewById(R.id.sdk_camera_frame);
        progressView = findViewById(R.id.sdk_camera_progress);
        actionView = findViewById(R.id.sdk_camera_action);
        hintView = findViewById(R.id.sdk_camera_hint);
        findViewById(R.id.sdk_camera_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mode = getIntent().getStringExtra(SdkConstants.RequestKeys.mode);
        appId = getIntent().getStringExtra(SdkConstants.RequestKeys.appId);
        handler = new Handler(Looper.getMainLooper(), new ProgressHandler(this));
        // With no mode, or with a mode that isFaceMode rejects, the frame shows a single step
        // instead of the required action count.
        boolean actionLive = mode != null && VerifyModes.isFaceMode(mode);
        frameView.setMaxStep(actionLive ? LivenessDetector.requiredActions : 1);
        cameraEngine = new CameraEngine(this, new CameraStateAdapter(this));
        detector = new LivenessDetector(this, this, this, true, actionLive);
        // Without a UI handler from the detector, or without an opened camera, the surface
        // callback is never registered, so capture does not start.
        if (detector.uiHandler == null) return;
        cameraEngine.openCamera(null);
        if (cameraEngine.getCamera() == null) return;
        surfaceView.getHolder().addCallback(this);
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A repeat call does nothing while capture runs or while the detector still holds an
        // engine, so the camera is not attached twice.
        if (cameraEngine.getCamera() == null || running || detector.cameraEngine != null) return;
        cameraEngine.setPreviewDisplay(holder);
        detector.attachCamera(cameraEngine);
        // running turns true only after the detector has the camera, which frameHandler checks
        // again before each frame.
        running = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before stopping, so frames that arrive meanwhile are dropped at the first check.
        running = false;
        if (detector != null && detector.cameraEngine != null) detector.stop();
    }

    @Override
    public void onResult(int code, Object data) {
        // Detector results are handled by UiEventTask on the UI thread, whatever thread the
        // detector reports from.
        runOnUiThread(new UiEventTask(this, code, data));
    }

    @Override
    public void showLiveCheckItem(final LivenessType type, boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = getString(actionText(type));
                actionView.setText(text);
                frameView.setActionName(text);
                // The step index is capped at the required count, so extra matches never push the
                // indicator past its last step.
                if (detector != null) frameView.setCurrentStepIndex(Math.min(detector.matchedCount, LivenessDetector.requiredActions));
            }
        });
    }

    private static int actionText(LivenessType type) {
        switch (type) {
            case LivenessTypeBlink:
                return R.string.sdk_action_blink;
            case LivenessTypeMouthOpen:
                return R.string.sdk_action_mouth;
            case LivenessTypeNod:
                return R.string.sdk_action_nod;
            // Both head turns share one prompt, and any type not listed gets the look prompt.
            case LivenessTypeHeadTurnLeft:
            case LivenessTypeHeadTurnRight:
                return R.string.sdk_action_turn;
            default:
                return R.string.sdk_action_look;
        }
    }

    @Override
    public void onBackPressed() {
        running = false;
        // Leaving by back or by the close button reports code -1, a cancel by the user.
        getListener(this).onError("-1", getString(R.string.sdk_user_cancel_operation));
        finish();
    }

    @Override
    protected void onDestroy() {
        running = false;
        // Removing every pending message stops ProgressHandler from touching views after destroy.
        handler.removeCallbacksAndMessages(null);
        if (detector != null) detector.release();
        cameraEngine.release();
        // A dialog still showing when the activity goes would leak its window, so it is dismissed
        // here.
        if (resultDialog != null && resultDialog.isShowing()) resultDialog.dismiss();
        super.onDestroy();
    }
}
