package com.calrivo.commom.widget;

import android.content.Context;

/**
 * A popup that a touch outside or the back key cannot close: dismiss() is ignored, and only
 * forceDismiss() closes it.
 */
public class BaseNoPopupWindow extends BasePopupWindow {

    public BaseNoPopupWindow(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
    }

    public void forceDismiss() {
        super.dismiss();
    }
}
