package com.calrivo.commom.widget;

import android.content.Context;

/**
 * The same base as BasePopupWindow, under the name some popups extend.
 */
public class BasePopuWindow extends BasePopupWindow {

    public BasePopuWindow(Context context) {
        super(context);
    }
}
