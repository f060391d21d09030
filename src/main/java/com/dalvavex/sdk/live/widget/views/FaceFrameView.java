/*
 * Draws a circular face frame over the area behind it. A dark mask covers everything outside a
 * circle, and a segmented progress ring runs around the circle, with an optional action label near
 * its top. The host calls setMaxStep to split the ring into equal segments, setCurrentStepIndex to
 * move to a segment, and setProgress or setProgressWithAnimation to fill that segment from 0 to
 * 100. updatePass switches the ring's glow between blue and red. onSizeChanged sets the circle
 * size, and every setter except setMaxStep triggers a redraw. If an image drawable is set, none of
 * this is drawn.
 */
package com.dalvavex.sdk.live.widget.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.dalvavex.sdk.live.widget.R;

public class FaceFrameView extends AppCompatImageView {
    /**
     * Two thirds of the smaller view side, set in onSizeChanged; it is 0 before the first layout.
     */
    private int diameter;//直径

    /**
     * Degrees trimmed from the end of each segment so gaps show between segments.
     */
    private final int cut = 5;
    private final int PROGRESSBAR_BG_COLOR = Color.parseColor("#c3c3c3");
    private final int PROGRESSBAR_COLOR = Color.parseColor("#006cff");
    private int maxStep = 1;
    /**
     * Equal to 360 / maxStep using integer division; for example, 7 steps give 51 degrees, so the
     * seven segments cover only 357 degrees.
     */
    private int stepAngle = 360;
    private int currentStepIndex = 0;
    /**
     * Percent of the current segment that is filled; setCurrentStepIndex resets it to 0.
     */
    private int progress = 0;
    private String actionName;
    //动作是否合格，true为合格，false为不合格
    private boolean isPass = true;


    public FaceFrameView(Context context) {
        super(context);
    }

    public FaceFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With an image set, only the image is shown.
        if (getDrawable() != null) {
            return;
        }


        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //大圆中央的小圆
        //左、上、右、下
        float l = getWidth() / 2 - diameter / 2;
        float t = getHeight() / 2 - diameter / 2;
        float r = getWidth() / 2 + diameter / 2;
        float b = getHeight() / 2 + diameter / 2;
        // A square of side diameter, centred in the view; both the top cap and the progress arcs
        // use it.
        RectF circleRect = new RectF(l, t, r, b);
        mPaint.setColor(Color.parseColor("#B2000000"));
        mPaint.setStyle(Paint.Style.FILL);
        // With useCenter false and FILL, this paints the chord region from -138 to -42 degrees, a
        // dark cap symmetric about the top of the circle.
        canvas.drawArc(circleRect, -138, 96, false, mPaint);

        if (!TextUtils.isEmpty(actionName)) {
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(diameter / 15);
            mPaint.setTextAlign(Paint.Align.CENTER);

            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();

            //计算文字基线位置
            float fontBaseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            // Puts the text's vertical centre diameter/11 below the circle's top edge, inside the
            // dark cap.
            float textHeight = getHeight() / 2 - diameter / 2 + diameter / 11 + fontBaseLine;
            canvas.drawText(actionName, getWidth() / 2, textHeight, mPaint);
        }


        //外圈
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(diameter * 2);
        mPaint.setColor(getResources().getColor(R.color.jy_black));
        // The stroke of width 2·d is centred on radius 1.5·d − 1, so it covers radii 0.5·d − 1 to
        // 2.5·d − 1. For d = 600 that is 299 to 1499, which masks everything outside the circle.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, diameter + diameter / 2 - 1, mPaint);

        //外层
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(diameter / 4);
        mPaint.setColor(getResources().getColor(R.color.jy_black));
        // Half of the stroke falls outside the view, leaving a black band diameter/8 wide inside
        // each edge.
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        //进度条背景
        mPaint.setColor(this.PROGRESSBAR_BG_COLOR);
        mPaint.setStrokeWidth(10);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The same paint draws the background ring and the progress arcs, so both carry this blue
        // or red glow.
        mPaint.setShadowLayer(20, 0, 0, this.isPass ? PROGRESSBAR_COLOR : 0xFFFF0000);
        // The radius diameter/2 matches circleRect, so the arcs lie exactly on this ring.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, diameter / 2, mPaint);


        mPaint.setColor(this.PROGRESSBAR_COLOR);
        //进度条
        if (currentStepIndex > 0) {
            for (int index = 0; index < currentStepIndex; index++) {
                // Completed segments are drawn full, minus the cut. Adding 90 starts segment 0 at
                // the bottom of the circle and runs clockwise.
                canvas.drawArc(circleRect, (this.stepAngle) * index + 90, (this.stepAngle) - this.cut, false, mPaint);
            }
        }
        // For example, with 3 steps each segment is 120 degrees; progress 50 draws 60 − 5 = 55
        // degrees. Below 5%, the value drops under zero, is clamped to 0, and nothing visible is
        // drawn.
        canvas.drawArc(circleRect, (this.stepAngle) * currentStepIndex + 90, Math.max(0, (this.stepAngle) * progress / 100 - this.cut), false, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        diameter = Math.min(w, h) * 2 / 3;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
        postInvalidate();
    }

    public void setMaxStep(final int maxStep) {
        // Clamping to at least 1 prevents division by zero in the next line. This setter does not
        // redraw.
        this.maxStep = Math.max(maxStep, 1);
        stepAngle = 360 / this.maxStep;
    }

    public void setCurrentStepIndex(final int currentStep) {
        // Capping at maxStep − 1 keeps the current segment within the circle.
        this.currentStepIndex = Math.min(this.maxStep - 1, currentStep);
        this.progress = 0;
        postInvalidate();
    }

    public void setProgressWithAnimation(final int progress) {
        if (this.progress == progress)
            return;

        // The property name "progress" ties this animator to setProgress by name; it starts at the
        // current progress.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", this.progress, progress);
        // The fill runs for 350 ms at a constant rate.
        animator.setDuration(350);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void updatePass(boolean isPass) {
        this.isPass = isPass;
        postInvalidate();
    }

    public void setProgress(int progress) {
        // The animator calls this on every frame, and each call asks for a redraw.
        this.progress = progress;
        postInvalidate();
    }

}
