/*
 * Draws a faint full ring as a track, then an arc over it for the progress. Both use one shared
 * stroke paint whose colour is switched between the two draws, so the track must be drawn first.
 * setProgress clamps the value and asks for a redraw.
 */
package com.sdk.interaction.interactionidentity.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, 0 to 100.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Values are clamped to 0..100, so -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the smaller side, and the oval is inset by a full stroke. For
        // example, 240x240 gives a stroke of 20 and an oval from 20 to 220.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The #33 alpha makes the track about 20% opaque white.
        paint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#1E88E5"));
        // The arc starts at -90 degrees, the top, and sweeps clockwise. Progress 25 gives 90
        // degrees, ending at the right.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
    }
}
