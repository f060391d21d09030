/*
 * Records finger strokes into one Path and redraws that Path on each touch, so the signature
 * appears as it is made. getBitmap renders the same Path with the same Paint onto a white bitmap
 * the size of the view, and redo empties the Path and the drawn flag together.
 */
package com.dralabex.haikepos.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The board the card holder signs on with a finger. */
public class HandwritingBoardView extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set only once a stroke goes past its first point; getBitmap reads it to tell an empty board
     * from a signed one.
     */
    private boolean drawn;

    public HandwritingBoardView(Context context) {
        this(context, null);
    }

    public HandwritingBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN makes Android deliver the rest of the gesture, and each
        // new touch starts a new subpath, so earlier strokes stay. A tap without movement still
        // counts, because its ACTION_UP draws a line to the same point.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                drawn = true;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /** The signature on a white ground, or null when nothing has been drawn. */
    public Bitmap getBitmap() {
        // Before layout the size is zero, and Bitmap.createBitmap does not accept a zero width or
        // height.
        if (!drawn || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /** Clears the board for a new signature. */
    public void redo() {
        path.reset();
        drawn = false;
        invalidate();
    }
}
