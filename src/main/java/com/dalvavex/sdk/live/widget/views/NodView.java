/*
 * Shows the nodding prompt as a looping two-frame animation set as the view background. Every
 * constructor delegates to initBackground, so the background is in place right after construction.
 * Frames are looked up by name in the app's drawables. Playback waits until a caller starts the
 * AnimationDrawable.
 */
package com.dalvavex.sdk.live.widget.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("ViewConstructor")
public class NodView extends View {

    public NodView(Context context) {
        super(context);
        initBackground(context);
    }

    public NodView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);
    }

    public NodView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground(context);
    }

    public NodView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBackground(context);
    }

    /**
     * 初始化点头时候显示的什么动画效果
     *
     * @param context
     */
    private void initBackground(Context context) {

        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);
        // Looks up jy_nod_1 and jy_nod_2. An unknown name gives identifier 0, and getDrawable(0)
        // then throws Resources.NotFoundException.
        for (int i = 1; i <= 2; i++) {
            int resourceId = context.getResources().getIdentifier("jy_" + "nod" + "_" + i, "drawable", context.getPackageName());
            Drawable myDrawable = context.getResources().getDrawable(resourceId);
            // At 500 ms per frame, with setOneShot(false), the two images alternate once per
            // second.
            animationDrawable.addFrame(myDrawable, 500);
        }

        // The drawable is scaled to the view's size.
        setBackground(animationDrawable);
    }

}
