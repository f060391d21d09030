/*
 * Wraps one Camera for a screen. openCamera picks the camera, sets its display orientation and an
 * optional preview surface, then tells the listener. startPreview and stopPreview attach and
 * detach this object as the frame callback. release frees the camera so openCamera can run again.
 * Open failures reach the listener's openCameraError instead of being thrown.
 */
package sdk.config.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The face screen's camera: opens the front camera (the only one when there is one), shows its
 * preview on a SurfaceHolder and passes each NV21 preview frame to the listener.
 */
public class CameraEngine implements Camera.PreviewCallback {

    public interface CameraListener {
        void justOneCamera();

        void onPreviewFrame(byte[] data, Camera camera);

        void openCameraError(Exception e);

        void openCameraSucceed(Camera camera, int screenWidth);
    }

    private final Activity activity;
    private final CameraListener listener;
    private Camera camera;
    private int cameraId;
    private int facing;
    private int displayOrientation;

    public CameraEngine(Activity activity, CameraListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void openCamera(SurfaceHolder holder) {
        try {
            int count = Camera.getNumberOfCameras();
            // justOneCamera is signalled before selection; with a single camera, that camera is
            // used whatever its facing.
            if (count == 1) listener.justOneCamera();
            cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The first front camera wins, and without one, id 0 is used. With no cameras at all,
            // getCameraInfo(0) throws and the error goes to the listener.
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            Camera.getCameraInfo(cameraId, info);
            facing = info.facing;
            camera = Camera.open(cameraId);
            if (camera == null) throw new IllegalStateException("no camera " + cameraId);
            displayOrientation = orientation(info);
            camera.setDisplayOrientation(displayOrientation);
            // A null holder is allowed; the surface can be attached later through
            // setPreviewDisplay.
            if (holder != null) camera.setPreviewDisplay(holder);
            listener.openCameraSucceed(camera, activity.getResources().getDisplayMetrics().widthPixels);
        } catch (Exception e) {
            listener.openCameraError(e);
        }
    }

    /**
     * Turns screen rotation and sensor mounting into display degrees, with the front case also
     * undoing the mirror. A front sensor at 270 with rotation 0 gives (360 - 270) % 360 = 90. A
     * back sensor at 90 with rotation 90 gives (90 - 90 + 360) % 360 = 0.
     */
    private int orientation(Camera.CameraInfo info) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** Shows the preview on the holder's surface. */
    public void setPreviewDisplay(SurfaceHolder holder) {
        try {
            if (camera != null) camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            listener.openCameraError(e);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Needs an opened camera; before openCamera or after release this throws a
     * NullPointerException.
     */
    public Camera.Size getPreviewSize() {
        return camera.getParameters().getPreviewSize();
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getFacing() {
        return facing;
    }

    public void startPreview() {
        if (camera == null) return;
        // The callback is set before the preview starts, so the first frames already reach the
        // listener.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stopPreview() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
    }

    public void release() {
        if (camera == null) return;
        stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        listener.onPreviewFrame(data, cam);
    }
}
