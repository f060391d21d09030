/*
 * Shows a tip screen whose red-highlighted text asks the user to take off their glasses, with a
 * start button below it. Pressing the button disables it and then calls the TipCallback that was
 * passed to newInstance. The host reacts in onStartClicked, so the callback must be supplied
 * before the view is created.
 */
package com.dalvavex.sdk.live.widget.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavex.sdk.live.widget.R;

@SuppressLint("ValidFragment")
public class TipFragment extends Fragment {
    /**
     * Set only by the protected constructor; the click handler in onCreateView calls it.
     */
    private TipCallback callback;

    /**
     * Factory the host uses to attach its callback; it goes through the protected constructor.
     */
    public static TipFragment newInstance(TipCallback callback) {
        return new TipFragment(callback);
    }

    public TipFragment() {
    }

    protected TipFragment(TipCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.jy_tip_fragment, null);

        TextView tvTip = rootView.findViewById(R.id.txt_tip);
        // The message reads "please take off your glasses, follow the prompts".
        SpannableString spannableString = new SpannableString("请摘掉眼镜，按提示操作");
        // The span covers characters 1 to 4 (the end index 5 is exclusive), which are the words
        // for taking off the glasses, and turns them red.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(spannableString);

        rootView.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first means further taps on it no longer reach this
                // listener, so onStartClicked fires once per created view.
                v.setEnabled(false);
                callback.onStartClicked();
            }
        });

        return rootView;
    }


    /**
     * Implemented by the host to learn when the user has pressed start.
     */
    public interface TipCallback {
        void onStartClicked();
    }
}
