/*
 * Compresses a bitmap to JPEG at quality 80 and returns it as single-line Base64 text.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Pictures as the requests carry them: JPEG, Base64.
 */
public class PictureUtils {

    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
