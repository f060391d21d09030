/*
 * Draws a read-only 3×3 grid of dots that mirrors a gesture path given as a string of digits.
 */
package com.calrivo.commom.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势密码的小预览: nine dots, those named in the path (digits 1..9) filled.
 */
public class LockIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mPath = "";

    public LockIndicator(Context context) {
        this(context, null);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(2);
    }

    public void setPath(String path) {
        // Null becomes empty, which draws all nine dots as outlines.
        mPath = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = getWidth() / 3f, ch = getHeight() / 3f;
        float radius = Math.min(cw, ch) / 3f;
        for (int i = 0; i < 9; i++) {
            // Dot i (0..8, row by row) is filled when the path holds the digit i+1. For example,
            // "159" fills the top-left, centre and bottom-right dots. Other characters are
            // ignored.
            boolean on = mPath.indexOf((char) ('1' + i)) >= 0;
            mPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(on ? Color.parseColor("#1E5BD8") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle((i % 3 + 0.5f) * cw, (i / 3 + 0.5f) * ch, radius, mPaint);
        }
    }
}
