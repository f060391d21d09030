/*
 * Builds a two-button confirmation dialog in two steps: the constructor caches the default
 * display, and builder() inflates the layout, creates the Dialog and sizes its card from that
 * display. The chained setters then fill the message, the optional highlighted sub message and the
 * buttons, and show() or dismiss() act on the built Dialog. Each button runs its own listener, if
 * any, and then closes the dialog.
 */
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
 * Dialog that states a condition (message) and what it unlocks (highlighted sub message), with
 * two buttons that close it after their listener. Call builder() before any setter.
 */
public class IOStateDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_msg;
    private TextView txt_sub_msg;
    private TextView btn_neg;
    private TextView btn_pos;
    private Display display;

    public IOStateDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Kept only so builder() can size the card to the screen width.
        display = windowManager.getDefaultDisplay();
    }

    public IOStateDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_state_dialog, null);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_msg = view.findViewById(R.id.txt_msg);
        txt_sub_msg = view.findViewById(R.id.txt_sub_msg);
        txt_sub_msg.setVisibility(View.GONE);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        // With null text and a null listener, each button keeps the layout's label and still
        // closes the dialog, so a button that is never set still works.
        setNegativeButton(null, null);
        setPositiveButton(null, null);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The card takes 85% of the display width and the height of its content, e.g. 918 px on a
        // 1080 px wide screen.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public IOStateDialog setMsg(String msg) {
        txt_msg.setText(msg);
        return this;
    }

    public IOStateDialog setSubMsg(String subMsg) {
        txt_sub_msg.setText(subMsg);
        // Null or empty text hides the line again, so no blank row is left in the card.
        txt_sub_msg.setVisibility(TextUtils.isEmpty(subMsg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public IOStateDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IOStateDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(btn_neg, text, listener);
        return this;
    }

    public IOStateDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(btn_pos, text, listener);
        return this;
    }

    private void bind(TextView button, String text, final View.OnClickListener listener) {
        // Empty text keeps the button's current label. A later call replaces the click handler, so
        // only the last listener set for a button runs.
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismisses after the listener returns, whether or not a listener was given.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
