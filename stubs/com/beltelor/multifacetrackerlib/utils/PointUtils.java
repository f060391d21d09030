// Stand-in for the face tracker's PointUtils (com.beltelor multifacetracker library): point rotation and mirroring.
package com.beltelor.multifacetrackerlib.utils;

import android.graphics.RectF;

public class PointUtils {

    /** Rotates (x,y) pairs of a width x height frame by 90/180/270 degrees; other angles keep them. */
    public static float[] getRoatePoints(float[] points, int orientation, int width, int height) {
        float[] out = new float[points.length];
        for (int i = 0; i + 1 < points.length; i += 2) {
            float x = points[i], y = points[i + 1];
            switch (orientation) {
                case 90:
                    out[i] = height - y;
                    out[i + 1] = x;
                    break;
                case 180:
                    out[i] = width - x;
                    out[i + 1] = height - y;
                    break;
                case 270:
                    out[i] = y;
                    out[i + 1] = width - x;
                    break;
                default:
                    out[i] = x;
                    out[i + 1] = y;
            }
        }
        return out;
    }

    /** Mirrors the x of each (x,y) pair in a frame of the given width. */
    public static float[] getFlipXPoints(float[] points, int width) {
        float[] out = points.clone();
        for (int i = 0; i + 1 < out.length; i += 2) out[i] = width - out[i];
        return out;
    }

    /** The bounding box of the points, grown about its centre by scale. */
    public static RectF points2rect(float[] points, float scale) {
        if (points == null || points.length < 2) return new RectF();
        float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
        for (int i = 0; i + 1 < points.length; i += 2) {
            l = Math.min(l, points[i]);
            r = Math.max(r, points[i]);
            t = Math.min(t, points[i + 1]);
            b = Math.max(b, points[i + 1]);
        }
        float s = scale <= 0 ? 1f : scale;
        float cx = (l + r) / 2, cy = (t + b) / 2, hw = (r - l) * s / 2, hh = (b - t) * s / 2;
        return new RectF(cx - hw, cy - hh, cx + hw, cy + hh);
    }
}
