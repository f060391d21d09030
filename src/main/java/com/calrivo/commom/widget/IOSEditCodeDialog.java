/*
 * Builder-style dialog with one text field, a subtitle, negative and positive buttons, and a
 * send-code label that counts down. builder() has to be called first: it inflates the layout,
 * creates the Dialog and sizes the card to 85% of the display width, and every setter after it
 * uses the views found there. show() empties the field before showing. setSendCodeStart runs a
 * 60-second MyCountDownTimer that disables the send-code label, shows the seconds left once a
 * second, and restores the label when time runs out.
 */
package com.calrivo.commom.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralabex.commom.R;

public class IOSEditCodeDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_subtitle;
    private EditText txt_msg;
    private TextView btn_neg;
    private TextView btn_pos;
    private TextView tv_code;
    private ImageView img_line;
    private Display display;
    private MyCountDownTimer myCountDownTimer;

    /**
     * Only keeps the default Display here; no view exists until builder() runs, so setters called
     * earlier would find null fields.
     */
    public IOSEditCodeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public IOSEditCodeDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_edit_code_dialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        tv_code = view.findViewById(R.id.tv_code);
        txt_subtitle = view.findViewById(R.id.txt_sub_title);
        txt_msg = view.findViewById(R.id.txt_msg);

        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        img_line = view.findViewById(R.id.img_line);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public IOSEditCodeDialog setInputType(int type) {
        txt_msg.setInputType(type);
        return this;
    }

    public IOSEditCodeDialog setSubTitle(String title) {
        // A null or empty title leaves the subtitle as the layout defines it; this method only
        // ever makes it visible, never hides it.
        if (!TextUtils.isEmpty(title)) {
            txt_subtitle.setText(title);
            txt_subtitle.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public IOSEditCodeDialog setMsg(CharSequence msg) {
        if (!TextUtils.isEmpty(msg)) {
            txt_msg.setText(msg);
            // Puts the cursor after the new text, so a 4-character message leaves it at position
            // 4.
            txt_msg.setSelection(msg.length());
        } else {
            txt_msg.setText("");
        }

        return this;
    }

    public IOSEditCodeDialog setHint(CharSequence msg) {
        if (!TextUtils.isEmpty(msg)) {
            txt_msg.setHint(msg);
            // A hint doesn't change the text, so the cursor goes to the end of whatever text is
            // already in the field.
            txt_msg.setSelection(txt_msg.getText().length());
        }
        return this;
    }

    public IOSEditCodeDialog setMsgGravity(int gravity) {
        txt_msg.setGravity(gravity);
        return this;
    }

    public IOSEditCodeDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }


    public IOSEditCodeDialog setNegativeButton(String text, final View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            // The label is set as a hint, so it shows only while the button has no text of its
            // own.
            btn_neg.setHint(text);
        }

        // The cancel happens when the button is configured, not when it is tapped; the timer
        // object is kept and can be started again.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismisses after the listener runs, and also when no listener was given.
                dialog.dismiss();
            }
        });

        return this;
    }

    public IOSEditCodeDialog setPositiveButton(String text,
                                               final View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            btn_pos.setHint(text);
        }
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        // Unlike the negative button, this one never dismisses; the caller decides, for example by
        // calling dissDialog after checking getEditText.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }

            }
        });

        return this;
    }


    public IOSEditCodeDialog setSendCodeButton(final View.OnClickListener listener) {

        // Only forwards the tap; the countdown begins when the caller invokes setSendCodeStart.
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }

            }
        });

        return this;
    }

    public String getEditText() {
        return txt_msg.getText().toString();
    }

    public EditText getEditTextView() {
        return txt_msg;
    }


    public void show() {
        // Text set by setMsg before show is wiped here as well, so set the message after showing
        // if it has to stay.
        txt_msg.setText("");
        dialog.show();
    }


    public void setSendCodeStart() {
        // Built once with a 60,000 ms total and a 1,000 ms tick, then reused on later calls.
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        }
        myCountDownTimer.start();
    }

    public void clearEdit(){
        txt_msg.setText("");
    }
    public void dissDialog(){
        dialog.dismiss();
    }


    /**
     * Inner rather than static because it writes to the dialog's tv_code and reads its context.
     */
    class MyCountDownTimer extends CountDownTimer{
        /**
         * param millisInFuture 总时长
         * param countDownInterval 间隔时间
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The seconds shown come from integer division, so 59,500 ms left displays 59; the
            // label stays unclickable on every tick.
            tv_code.setClickable(false);
            tv_code.setTextColor(ContextCompat.getColor(context, R.color.dialog_red2));
            tv_code.setText(millisUntilFinished/1000+"S重发");
        }

        @Override
        public void onFinish() {
            // Runs only when the full time has passed; cancel() doesn't call it, so after a cancel
            // the label keeps its last tick text, color and unclickable state.
            tv_code.setText("获取验证码");
            tv_code.setClickable(true);
            tv_code.setTextColor(ContextCompat.getColor(context, R.color.dialog_red));
        }
    }
}
