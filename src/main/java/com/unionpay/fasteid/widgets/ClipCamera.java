package com.unionpay.fasteid.widgets;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.unionpay.fasteid.FastEidSDK;
import com.unionpay.fasteid.utils.LogUtils;

/**
 * The ID card photo view: the back camera's preview; takePicture hands the JPEG to
 * FastEidSDK's picture callback and closes the photo screen.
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
        if (camera != null) camera.autoFocus(null);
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
            camera().setPreviewDisplay(holder);
            camera.startPreview();
            if (autoFocus != null) autoFocus.autoFocus();
        } catch (Exception e) {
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

    public void takePicture() {
        camera().takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                FastEidSDK.pictureInformationCallback callback = FastEidSDK.getInstance().getpInfocallback();
                if (callback != null && data != null) callback.onSuccess(data);
                if (getContext() instanceof Activity) ((Activity) getContext()).finish();
            }
        });
    }
}
