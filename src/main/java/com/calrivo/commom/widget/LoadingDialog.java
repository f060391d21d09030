package com.calrivo.commom.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dralabex.commom.R;

/**
 * A spinner with a short text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    private final TextView tvLoading;

    public LoadingDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.view_loading_dialog);
        tvLoading = findViewById(R.id.tv_loading);
        setCanceledOnTouchOutside(false);
    }

    /**
     * false: neither the back key nor a touch outside closes it.
     */
    public void setColose(boolean close) {
        setCancelable(close);
        setCanceledOnTouchOutside(close);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            tvLoading.setText(title);
        }
    }

    public void setLoadText(String text) {
        setTitle(text);
    }
}
