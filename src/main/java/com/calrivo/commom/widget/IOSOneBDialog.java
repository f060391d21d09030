package com.calrivo.commom.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralabex.commom.R;

/**
 * Dialog with a title, a message and one button. Call builder() before any setter. The button
 * closes the dialog after its listener unless setNoClose(true) is set.
 */
public class IOSOneBDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView btn_pos;
    private Display display;
    private boolean noClose = false;

    public IOSOneBDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public IOSOneBDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_one_button_dialog, null);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_title = view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = view.findViewById(R.id.txt_msg);
        btn_pos = view.findViewById(R.id.btn_pos);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public IOSOneBDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public IOSOneBDialog setMsg(CharSequence msg) {
        txt_msg.setText(msg);
        return this;
    }

    public IOSOneBDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IOSOneBDialog setNoClose(boolean noClose) {
        this.noClose = noClose;
        return this;
    }

    /**
     * Colour of the button's text.
     */
    public IOSOneBDialog setTextColor(int color) {
        btn_pos.setTextColor(color);
        return this;
    }

    public IOSOneBDialog setPositiveButton(String text, final View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (!noClose) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
