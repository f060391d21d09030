/*
 * Chooses and applies a preview size from the sizes the camera supports.
 */
package sdk.config.camera;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

    /** Sets the supported preview size closest to the wanted one (the wanted one when none are listed). */
    public static void setPreviewSize(Point wanted, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        int width = wanted.x, height = wanted.y;
        if (sizes != null && !sizes.isEmpty()) {
            long best = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // The score is the area gap plus the width gap, computed in long so large sizes
                // cannot overflow, and the strict < keeps the first of equal scores. For a wanted
                // 640x480, 640x480 scores 0 and 720x480 scores 38400 + 80 = 38480.
                long diff = Math.abs((long) size.width * size.height - (long) wanted.x * wanted.y)
                        + Math.abs(size.width - wanted.x);
                if (diff < best) {
                    best = diff;
                    width = size.width;
                    height = size.height;
                }
            }
        }
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
    }
}
