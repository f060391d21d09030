/*
 * Shows a styled dialog with a cancel button that dismisses it and a description line. setMessage
 * swaps that line's text and replays a vertical shake animation that the constructor loads once.
 */
package com.dralabex.haikepos.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dralabex.haikepos.R;

public class FingerDialog extends Dialog {

    private LayoutInflater inflater;
    Context mContext;
    TextView tv_describe;
    Animation shakeAnim;

    public FingerDialog(@NonNull Context context) {
        super(context, R.style.MyLoadDialog);
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_finger, null);
        // Loaded once here, so every setMessage call reuses the same animation instance.
        shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_y);
        contentView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_describe = contentView.findViewById(R.id.tv_describe);
        setContentView(contentView);
    }

    /**
     * Each call restarts the shake, so setting the same message twice still visibly shakes the
     * text again.
     */
    public void setMessage(String message) {
        tv_describe.setText(message);
        tv_describe.startAnimation(shakeAnim);
    }
}
