// Stand-in for the face tracker's FaceInfo (com.beltelor multifacetracker library): one tracked face.
package com.beltelor.multifacetrackerlib.bean;

import android.graphics.RectF;

public class FaceInfo implements Cloneable {
    private RectF rect;
    private float[] points;
    private float scale = 1f;
    private float[] rotationAngles;

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float[] getRotationAngles() {
        return rotationAngles;
    }

    public void setRotationAngles(float[] rotationAngles) {
        this.rotationAngles = rotationAngles;
    }

    @Override
    public FaceInfo clone() {
        FaceInfo copy = new FaceInfo();
        copy.rect = rect == null ? null : new RectF(rect);
        copy.points = points == null ? null : points.clone();
        copy.scale = scale;
        copy.rotationAngles = rotationAngles == null ? null : rotationAngles.clone();
        return copy;
    }
}
