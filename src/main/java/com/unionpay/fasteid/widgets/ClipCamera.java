/*
 * Ties a camera to the view's surface lifecycle. surfaceCreated opens it if needed and starts the
 * preview. surfaceDestroyed stops and releases it and clears the field, so the next surface opens
 * a fresh one. takePicture uses the same camera: it grabs one preview frame and converts it to a
 * JPEG, rather than using the capture API, then hands the JPEG to the callback held in FastEidSDK.
 */
package com.unionpay.fasteid.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sdk.interaction.interactionidentity.utils.OpencvUtils;
import com.unionpay.fasteid.FastEidSDK;
import com.unionpay.fasteid.utils.LogUtils;

import java.io.ByteArrayOutputStream;

/**
 * The ID card photo view: the back camera's preview; takePicture clips a preview frame as a JPEG
 * for FastEidSDK's picture callback and closes the photo screen.
 */
public class ClipCamera extends SurfaceView implements SurfaceHolder.Callback {

    public interface IAutoFocus {
        void autoFocus();
    }

    private Camera camera;
    private IAutoFocus autoFocus;

    public ClipCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setIAutoFocus(IAutoFocus autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setAutoFocus() {
        // Passes no callback, so the focus result is never observed.
        if (camera != null) camera.autoFocus(null);
    }

    public Camera getCamera() {
        return camera;
    }

    private Camera camera() {
        if (camera == null) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        return camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // camera() runs first and sets the field, so the direct use of camera on the next line
            // is not null.
            camera().setPreviewDisplay(holder);
            camera.startPreview();
            // The focus hook runs only after the preview has started.
            if (autoFocus != null) autoFocus.autoFocus();
        } catch (Exception e) {
            // A failure here is only logged, and the view then shows no preview.
            LogUtils.e("ClipCamera preview: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Clips the next preview frame: the JPEG goes to FastEidSDK's picture callback, then the screen closes. */
    public void takePicture() {
        camera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
            // Keeps a second frame from producing a second picture.
            private boolean taken;

            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                if (taken || data == null) return;
                taken = true;
                // The NV21 buffer carries no size of its own, so the preview width and height are
                // read to convert it.
                Camera.Size size = cam.getParameters().getPreviewSize();
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                OpencvUtils.nv21ToRgbaMatRotateFlip(data, Camera.CameraInfo.CAMERA_FACING_BACK, 0, size.width, size.height)
                        .compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                FastEidSDK.pictureInformationCallback callback = FastEidSDK.getInstance().getpInfocallback();
                if (callback != null) callback.onSuccess(jpeg.toByteArray());
                // Closes the screen only when the view's context is itself an Activity.
                if (getContext() instanceof Activity) ((Activity) getContext()).finish();
            }
        });
    }
}
