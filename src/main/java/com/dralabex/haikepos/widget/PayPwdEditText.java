/*
 * A transparent, cursorless number EditText fills the view and takes the input, while a row of
 * TextViews laid over it shows a dot for each digit typed. initStyle sets the length, builds one
 * box per digit with divider lines between them, and caps the EditText at that length. The text
 * watcher then refreshes the dots on every change and calls the listener when the text reaches
 * that length. Until initStyle runs there are no boxes and no length cap.
 */
package com.dralabex.haikepos.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 支付密码输入框: one box per digit showing a dot; a hidden EditText holds the digits and the listener hears when all
 * are entered.
 */
public class PayPwdEditText extends RelativeLayout {

    public interface OnTextFinishListener {
        void onFinish(String str);
    }

    private EditText mEditText;
    private LinearLayout mBoxes;
    private TextView[] mDots = new TextView[0];
    /**
     * The length the watcher compares against before calling onFinish; it is 6 until initStyle
     * sets another.
     */
    private int mPwdLength = 6;
    private OnTextFinishListener mListener;

    public PayPwdEditText(Context context) {
        this(context, null);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEditText.setCursorVisible(false);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setLongClickable(false);
        // The EditText is added first, so the boxes added after it are drawn on top while it still
        // holds the text.
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBoxes = new LinearLayout(context);
        mBoxes.setOrientation(LinearLayout.HORIZONTAL);
        // the boxes only show; touches go through to the EditText
        mBoxes.setClickable(false);
        addView(mBoxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Box i shows a dot when at least i+1 digits are typed: with 3 digits, boxes 0 to
                // 2 show ● and the rest are blank.
                for (int i = 0; i < mDots.length; i++) mDots[i].setText(i < s.length() ? "●" : "");
                // This fires on every change that leaves exactly mPwdLength digits, so deleting
                // one digit and typing it again calls the listener again.
                if (s.length() == mPwdLength && mListener != null) mListener.onFinish(s.toString());
            }
        });
    }

    public void initStyle(int bgDrawable, int pwdLength, float splitLineWidth, int splitLineColor, int pwdColor, int pwdTextSize) {
        mPwdLength = pwdLength;
        // The LengthFilter stops input at the last box, so the text can reach the length but never
        // pass it.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        mBoxes.setBackgroundResource(bgDrawable);
        mBoxes.removeAllViews();
        mDots = new TextView[pwdLength];
        // The divider width is given in dp, turned into pixels and kept at least 1: 0.5 dp at
        // density 1.0 gives 0, which is raised to 1.
        int lineWidth = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, splitLineWidth, getResources().getDisplayMetrics()));
        for (int i = 0; i < pwdLength; i++) {
            // Dividers go only between boxes, so 6 boxes get 5 lines. Each box has width 0 and
            // weight 1, so the boxes share the space the lines leave equally.
            if (i > 0) {
                View line = new View(getContext());
                // splitLineColor and pwdColor are colour resource ids and are resolved here;
                // bgDrawable is a drawable resource id.
                line.setBackgroundColor(ContextCompat.getColor(getContext(), splitLineColor));
                mBoxes.addView(line, new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView dot = new TextView(getContext());
            dot.setGravity(Gravity.CENTER);
            dot.setTextColor(ContextCompat.getColor(getContext(), pwdColor));
            dot.setTextSize(pwdTextSize);
            mBoxes.addView(dot, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mDots[i] = dot;
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getPwdText() {
        return mEditText.getText().toString();
    }

    public void clearText() {
        // Setting empty text runs the watcher, which blanks every dot.
        mEditText.setText("");
    }

    public void setFocus() {
        mEditText.requestFocus();
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        mListener = listener;
    }
}
