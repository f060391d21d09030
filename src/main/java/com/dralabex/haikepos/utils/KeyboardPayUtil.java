package com.dralabex.haikepos.utils;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dralabex.haikepos.widget.XNumberKeyboardView;

/**
 * 支付密码键盘工具: joins an {@link XNumberKeyboardView} to the EditText it types into, instead of the system keyboard.
 */
public class KeyboardPayUtil {
    private final Activity mActivity;
    private final boolean isRandom;
    private XNumberKeyboardView mKeyboardView;
    private EditText mEditText;
    private View.OnClickListener onSureClickListener;

    public KeyboardPayUtil(Activity activity) {
        this(activity, false, false);
    }

    /** @param contentView the view the keyboard lies in; @param isRandom shuffle the digit keys */
    public KeyboardPayUtil(Activity activity, View contentView, boolean isRandom) {
        this(activity, isRandom, false);
    }

    public KeyboardPayUtil(Activity activity, boolean isRandom, boolean hasSure) {
        mActivity = activity;
        this.isRandom = isRandom;
    }

    public void attachKeyboard(XNumberKeyboardView keyboardView) {
        mKeyboardView = keyboardView;
        mKeyboardView.setKeys(isRandom);
        mKeyboardView.setOnKeyListener(new XNumberKeyboardView.OnKeyListener() {
            @Override
            public void onKey(int code) {
                if (mEditText == null) return;
                Editable editable = mEditText.getText();
                int start = Math.max(mEditText.getSelectionStart(), 0);
                if (code == XNumberKeyboardView.KEYCODE_DELETE) {
                    if (start > 0) editable.delete(start - 1, start);
                } else if (code == XNumberKeyboardView.KEYCODE_DONE) {
                    if (onSureClickListener != null) onSureClickListener.onClick(mKeyboardView);
                } else {
                    editable.insert(start, String.valueOf((char) code));
                }
            }
        });
    }

    /** Types into this EditText from now on; the system keyboard stays hidden for it. */
    public void attachTo(EditText editText) {
        mEditText = editText;
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void setOnSureClickListener(View.OnClickListener listener) {
        onSureClickListener = listener;
    }
}
