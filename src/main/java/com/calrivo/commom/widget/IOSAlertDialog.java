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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralabex.commom.R;

/**
 * Dialog with a title, a message, an optional tip line, an optional close icon and one or two
 * buttons. Call builder() before any setter. The buttons close the dialog after their listener
 * unless setNoClose(true) is set, in which case the caller dismisses it.
 */
public class IOSAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView txt_tip;
    private ImageView img_close;
    private TextView btn_neg;
    private TextView btn_pos;
    private ImageView img_line;
    private Display display;
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private boolean noClose = false;

    public IOSAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public IOSAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_title = view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        txt_tip = view.findViewById(R.id.txt_tip);
        txt_tip.setVisibility(View.GONE);
        img_close = view.findViewById(R.id.img_close);
        img_close.setVisibility(View.GONE);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 85% of the display width
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public IOSAlertDialog setTitle(String title) {
        showTitle = true;
        txt_title.setText(TextUtils.isEmpty(title) ? "标题" : title);
        return this;
    }

    public IOSAlertDialog setMsg(CharSequence msg) {
        showMsg = true;
        txt_msg.setText(TextUtils.isEmpty(msg) ? "内容" : msg);
        return this;
    }

    public IOSAlertDialog setMsgGravity(int gravity) {
        txt_msg.setGravity(gravity);
        return this;
    }

    public IOSAlertDialog setTip(String tip) {
        txt_tip.setText(tip);
        txt_tip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        return this;
    }

    public IOSAlertDialog setTip(String tip, int gravity, int color) {
        setTip(tip);
        txt_tip.setGravity(gravity);
        txt_tip.setTextColor(color);
        return this;
    }

    public IOSAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * true: the buttons no longer close the dialog; their listeners do.
     */
    public IOSAlertDialog setNoClose(boolean noClose) {
        this.noClose = noClose;
        return this;
    }

    /**
     * Shows the close icon in the corner, which closes the dialog.
     */
    public IOSAlertDialog setClose(boolean close) {
        img_close.setVisibility(close ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Shows the close icon; a tap on it runs the listener instead of closing the dialog.
     */
    public IOSAlertDialog setOnCloseClickListener(View.OnClickListener listener) {
        img_close.setVisibility(View.VISIBLE);
        img_close.setOnClickListener(listener);
        return this;
    }

    public IOSAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(TextUtils.isEmpty(text) ? "确定" : text);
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

    public IOSAlertDialog setPositiveButton(String text, int color, View.OnClickListener listener) {
        setPositiveButton(text, listener);
        btn_pos.setTextColor(color);
        return this;
    }

    public IOSAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(TextUtils.isEmpty(text) ? "取消" : text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Visibility follows the setters called, so they may come in any order.
     */
    private void setLayout() {
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (showPosBtn) {
            btn_pos.setVisibility(View.VISIBLE);
        }
        if (showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
        }
        if (showPosBtn && showNegBtn) {
            img_line.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        setLayout();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
