/*
 * nv21ToRgbaMatRotateFlip converts each pixel in plain Java, builds a bitmap, then rotates it by
 * the display orientation and mirrors it for the front camera. getCroppedImage cuts a centred 3:4
 * region from such a picture unless a crop is given.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;

/**
 * Camera frames to pictures: NV21 to an upright ARGB picture (front camera mirrored), and its
 * 3:4 crop (or the given one).
 */
public class OpencvUtils {

    public static Bitmap nv21ToRgbaMatRotateFlip(byte[] nv21, int facing, int displayOrientation, int width, int height) {
        int[] argb = new int[width * height];
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xff;
                // NV21 holds width*height luma bytes, then one V,U pair for each 2x2 block. For
                // example, with width 640, pixel (3,5) reads V at frame + 2*640 + 2 and U right
                // after it.
                int uv = frame + (y >> 1) * width + (x & ~1);
                // Chroma bytes past the end of the array count as 0, which means no colour shift.
                int v = uv < nv21.length ? (nv21[uv] & 0xff) - 128 : 0;
                int u = uv + 1 < nv21.length ? (nv21[uv + 1] & 0xff) - 128 : 0;
                int r = clamp(luma + 1.402f * v), g = clamp(luma - 0.344f * u - 0.714f * v), b = clamp(luma + 1.772f * u);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap frameBitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.postRotate(displayOrientation);
        // The mirror is applied after the rotation. A 90 or 270 degree rotation swaps the output
        // width and height.
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) matrix.postScale(-1, 1);
        return Bitmap.createBitmap(frameBitmap, 0, 0, width, height, matrix, true);
    }

    public static Bitmap getCroppedImage(Bitmap picture, Rect crop) {
        if (crop == null) {
            int w = picture.getWidth(), h = picture.getHeight();
            // Picks the largest centred box with a 3:4 width-to-height ratio. For example,
            // 1080x1920 gives 1080x1440 starting at y = 240.
            int cw = Math.min(w, h * 3 / 4), ch = Math.min(h, w * 4 / 3);
            crop = new Rect((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
        }
        // A given crop must lie inside the picture, or createBitmap throws.
        return Bitmap.createBitmap(picture, crop.left, crop.top, crop.width(), crop.height());
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
