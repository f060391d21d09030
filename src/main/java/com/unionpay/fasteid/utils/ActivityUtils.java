package com.unionpay.fasteid.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class ActivityUtils {
    public static final int REQUEST_CAMERA = 1;

    /** Asks for the camera permission the OCR photos need, when it is not granted yet. */
    public static void verifyRequestPermissions_OCRPhotographActivity(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }
}
