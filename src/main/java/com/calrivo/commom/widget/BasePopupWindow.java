package com.calrivo.commom.widget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * A PopupWindow that keeps the Context it was made with.
 */
public class BasePopupWindow extends PopupWindow {
    private final Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
