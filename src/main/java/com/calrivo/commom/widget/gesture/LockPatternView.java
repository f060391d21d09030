/*
 * Lets the user draw a pattern over a 3×3 grid and reports it. Touch events feed hit-tested cells
 * into addCell, which keeps the ordered list and the per-cell flags in step and notifies the
 * listener. onDraw renders both, plus a trailing line to the finger. Every new touch starts by
 * clearing the previous pattern, and the listener gets copies of the list.
 */
package com.calrivo.commom.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件: the finger links cells 0..8 (row by row); the listener gets the linked cells in order.
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Integer> pattern);

        void onPatternDetected(List<Integer> pattern);
    }

    private final List<Integer> mPattern = new ArrayList<>();
    /**
     * Mirrors mPattern for fast duplicate checks; each cell appears in the pattern at most once.
     */
    private final boolean[] mSelected = new boolean[9];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private float mTouchX, mTouchY;
    /**
     * True between a down and its up. Moves outside that span are ignored, and the line to the
     * finger is drawn only while this holds.
     */
    private boolean mInProgress;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(6);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        for (int i = 0; i < 9; i++) mSelected[i] = false;
        // Clearing also resets a Wrong display to Correct.
        mDisplayMode = DisplayMode.Correct;
        mInProgress = false;
        invalidate();
        if (mListener != null) mListener.onPatternCleared();
    }

    private float cellSize(boolean x) {
        return (x ? getWidth() : getHeight()) / 3f;
    }

    private float centerX(int cell) {
        return (cell % 3 + 0.5f) * cellSize(true);
    }

    private float centerY(int cell) {
        return (cell / 3 + 0.5f) * cellSize(false);
    }

    /** The cell whose circle (a third of the cell around its centre) holds the point, or -1. */
    private int hitCell(float x, float y) {
        // The radius is a third of the cell, so the circles of neighbouring cells never overlap.
        // In a 300×300 view a cell is 100, the radius is about 33, and cell 4's centre is (150,
        // 150).
        float radius = Math.min(cellSize(true), cellSize(false)) / 3f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i), dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) return i;
        }
        return -1;
    }

    private void addCell(int cell) {
        // Misses (-1) and cells already in the pattern are dropped, so revisiting a cell adds
        // nothing.
        if (cell < 0 || mSelected[cell]) return;
        if (!mPattern.isEmpty()) {
            // a line passing straight over an unused middle cell takes it too
            int last = mPattern.get(mPattern.size() - 1);
            // The row sum and column sum are both even only when a cell lies exactly halfway
            // between the two. For example, 0 then 8 gives r = 2, c = 2 and middle (1,1) = 4, and
            // 0 then 2 gives middle 1. By contrast, 0 then 1 gives c = 1, so there is no middle.
            int r = (last / 3 + cell / 3), c = (last % 3 + cell % 3);
            if (r % 2 == 0 && c % 2 == 0) {
                int middle = (r / 2) * 3 + c / 2;
                if (middle != last && middle != cell && !mSelected[middle]) {
                    mSelected[middle] = true;
                    mPattern.add(middle);
                }
            }
        }
        mSelected[cell] = true;
        mPattern.add(cell);
        // One notification per touched cell, sent after any middle cell has been added, with a
        // copy the listener may keep.
        if (mListener != null) mListener.onPatternCellAdded(new ArrayList<>(mPattern));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                mInProgress = true;
                if (mListener != null) mListener.onPatternStart();
                addCell(hitCell(mTouchX, mTouchY));
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress) {
                    // Historical samples are hit-tested first, so a fast swipe between two events
                    // does not skip the cells it crossed.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addCell(hitCell(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    addCell(hitCell(mTouchX, mTouchY));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mInProgress) {
                    mInProgress = false;
                    addCell(hitCell(mTouchX, mTouchY));
                    // A touch that never hit a cell reports nothing.
                    if (!mPattern.isEmpty() && mListener != null) {
                        mListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        // Returning true keeps the move and up events of this gesture coming to the view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only Wrong changes the colour; Correct and Animate draw alike.
        int color = mDisplayMode == DisplayMode.Wrong ? Color.parseColor("#C70C1E") : Color.parseColor("#1E5BD8");
        float radius = Math.min(cellSize(true), cellSize(false)) / 3f;
        mPaint.setColor(color);
        // Segments between consecutive cells are drawn before the dots, so the dots sit on top of
        // the lines.
        for (int i = 1; i < mPattern.size(); i++) {
            int a = mPattern.get(i - 1), b = mPattern.get(i);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), mPaint);
        }
        if (mInProgress && !mPattern.isEmpty()) {
            int last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPaint);
        }
        for (int i = 0; i < 9; i++) {
            mPaint.setStyle(mSelected[i] ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(mSelected[i] ? color : Color.parseColor("#CCCCCC"));
            // Selected cells are filled at half the radius; the others are outlined at full
            // radius.
            canvas.drawCircle(centerX(i), centerY(i), mSelected[i] ? radius / 2 : radius, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
    }
}
