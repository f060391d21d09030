/*
 * Wraps the app's number keyboard view in a full-width, wrap-height popup. The constructor
 * inflates the layout and hooks the keyboard view to a KeyboardPayUtil. bindKeyboard later points
 * that util at an EditText, so key presses land there.
 */
package com.dralabex.haikepos.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.utils.KeyboardPayUtil;
import com.calrivo.commom.widget.BasePopuWindow;

public class KeyboardPopupWindow extends BasePopuWindow {
    private Activity mContext;
    private XNumberKeyboardView xNumberKeyboardView;
    private EditText mEditText;

    /**
     * Created in the constructor before init runs, because init attaches the keyboard view to it.
     */
    KeyboardPayUtil keyboardUtil;

    public KeyboardPopupWindow(Activity context) {
        super(context);
        mContext = context;
        keyboardUtil = new KeyboardPayUtil(context);
        init();
    }

    private void init() {
        View contentView = View.inflate(mContext, R.layout.ppp_keyboard, null);
        xNumberKeyboardView = contentView.findViewById(R.id.view_keyboard);
        keyboardUtil.attachKeyboard(xNumberKeyboardView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Keys have no target field until this is called; calling it again retargets the util and
     * replaces the remembered field.
     */
    public void bindKeyboard(EditText text) {
        mEditText = text;
        keyboardUtil.attachTo(text);
    }

    /**
     * Returns null until bindKeyboard has been called.
     */
    public EditText getInputEdittext() {
        return mEditText;
    }

}
