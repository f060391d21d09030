/*
 * Builds a 4×3 grid of TextView keys in code and reports each click to the listener as an int
 * code. setKeys fixes the order of the ten digits, shuffled on request, fills a 12-slot code table
 * and lays it out row by row. The constructor calls it once unshuffled, and each later call throws
 * away the old keys.
 */
package com.dralabex.haikepos.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数字键盘: 1-9, 0, a "完成" key and a delete key, in four rows; the digits may be shuffled.
 */
public class XNumberKeyboardView extends LinearLayout {
    /**
     * The two function codes are negative, so they never clash with digit codes, which are the
     * characters '0' to '9' (48 to 57).
     */
    public static final int KEYCODE_DONE = -3;
    public static final int KEYCODE_DELETE = -5;

    public interface OnKeyListener {
        void onKey(int code);
    }

    private OnKeyListener mListener;

    public XNumberKeyboardView(Context context) {
        this(context, null);
    }

    public XNumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setKeys(false);
    }

    public void setOnKeyListener(OnKeyListener listener) {
        mListener = listener;
    }

    /** Lays the keys out again, the ten digits in random order when asked. */
    public void setKeys(boolean random) {
        removeAllViews();
        List<Integer> digits = new ArrayList<>();
        for (int i = 1; i <= 9; i++) digits.add(i);
        digits.add(0);
        if (random) Collections.shuffle(digits);
        int[] codes = new int[12];
        // Digit keys send the character code, not the digit: 7 sends '0' + 7 = 55, and 55 - '0'
        // gives 7 back.
        for (int i = 0; i < 9; i++) codes[i] = '0' + digits.get(i);
        codes[9] = KEYCODE_DONE;
        // Slot 9 holds 完成 and slot 10 holds the tenth digit, so the bottom row reads 完成, that
        // digit, 删除; unshuffled, that digit is 0.
        codes[10] = '0' + digits.get(9);
        codes[11] = KEYCODE_DELETE;
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int col = 0; col < 3; col++) {
                // row * 3 + col walks the table in reading order: row 3, column 1 is slot 10.
                final int code = codes[row * 3 + col];
                TextView key = new TextView(getContext());
                key.setGravity(Gravity.CENTER);
                key.setTextSize(20);
                key.setTextColor(Color.parseColor("#333333"));
                // Negative codes mark the two function keys, which get the grey background.
                key.setBackgroundColor(code < 0 ? Color.parseColor("#D1D5DB") : Color.WHITE);
                key.setText(code == KEYCODE_DONE ? "完成" : code == KEYCODE_DELETE ? "删除" : String.valueOf((char) code));
                key.setTag(code);
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mListener is read at click time, so a listener set after the keys are
                        // built still gets the codes.
                        if (mListener != null) mListener.onKey(code);
                    }
                });
                LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(1, 1, 1, 1);
                line.addView(key, lp);
            }
        }
    }
}
