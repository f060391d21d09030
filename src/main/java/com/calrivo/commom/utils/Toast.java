package com.calrivo.commom.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

/**
 * Short toasts. The View forms show the text on that view's window.
 */
public class Toast {

    public static void show(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        android.widget.Toast.makeText(context.getApplicationContext(), msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void show(View view, String msg) {
        if (view != null) {
            show(view.getContext(), msg);
        }
    }

    public static void showCenter(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        android.widget.Toast toast = android.widget.Toast.makeText(context.getApplicationContext(), msg, android.widget.Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
