/*
 * Shows a looping two-frame eye animation as the view's background. Every constructor runs
 * initBackground, so the animation is attached however the view is built, whether in code or from
 * XML. The frames are looked up by name in the app's drawable resources. Nothing here calls start
 * on the animation, so it stays on its first frame until a caller starts the background.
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
public class EyeView extends View {

    public EyeView(Context context) {
        super(context);
        initBackground(context);
    }

    public EyeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);
    }

    public EyeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground(context);
    }

    public EyeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBackground(context);
    }

    private void initBackground(Context context) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);
        // Builds the names jy_eyes_1 and jy_eyes_2. getIdentifier returns 0 for a missing name,
        // and getDrawable(0) then throws Resources.NotFoundException, so both drawables must
        // exist.
        for (int i = 1; i <= 2; i++) {
            int resourceId = context.getResources().getIdentifier("jy_" + "eyes" + "_" + i, "drawable", context.getPackageName());
            Drawable myDrawable = context.getResources().getDrawable(resourceId);
            // Each frame lasts 500 ms, so one loop takes one second and repeats because setOneShot
            // is false.
            animationDrawable.addFrame(myDrawable, 500);
        }
        // The background is stretched to the view's bounds.
        setBackground(animationDrawable);
    }

}
