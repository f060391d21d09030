/*
 * Builds a fluent dialog that shows a user's rates, capped fees and an optional paid-fee
 * promotion. The constructor only captures the display. builder must run first, because it
 * inflates the layout, looks up every view and creates the Dialog that all other setters touch.
 * setRate fills the rate and fee texts from a UserInfoBean, setShowType picks which of three rate
 * sections is visible, setPositiveButton wires the single button, and show then displays the
 * dialog.
 */
package com.dralabex.haikepos.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.model.UserInfoBean;
import com.calrivo.commom.utils.Arith;

public class RateFeePosDialog {
    private Context context;
    private Display display;
    private Dialog dialog;

    private LinearLayout lLayout_bg;
    private LinearLayout linear_pos, linear_sao, linear_dyf, linear_fee;
    private RelativeLayout rel_fee2;
    private TextView txt_title, tv_d_rate, tv_j_rate, tv_capped,
            tv_d_rate1, tv_capped1, tv_j_rate1,
            tv_sao,
            tv_d_rate2, tv_sao2,
            tv_fee1, tv_fee2, tv_fee3, tv_fee4, tv_fee5, tv_fee6,
            txt_time;
    private TextView btn_pos;

    public RateFeePosDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public RateFeePosDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_rate_fee_pos, null);

        // 获取自定义Dialog布局中的控件
        txt_title = view.findViewById(R.id.txt_title);
        // The title starts hidden; only setTitle with non-empty text reveals it.
        txt_title.setVisibility(View.GONE);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        linear_pos = view.findViewById(R.id.linear_pos);
        linear_sao = view.findViewById(R.id.linear_sao);
        linear_dyf = view.findViewById(R.id.linear_dyf);

        linear_fee = view.findViewById(R.id.linear_fee);
        rel_fee2 = view.findViewById(R.id.rel_fee2);

        tv_d_rate = view.findViewById(R.id.tv_d_rate);
        tv_j_rate = view.findViewById(R.id.tv_j_rate);
        tv_capped = view.findViewById(R.id.tv_capped);
        tv_fee1 = view.findViewById(R.id.tv_fee1);
        tv_fee2 = view.findViewById(R.id.tv_fee2);

        tv_d_rate1 = view.findViewById(R.id.tv_d_rate1);
        tv_j_rate1 = view.findViewById(R.id.tv_j_rate1);
        tv_capped1 = view.findViewById(R.id.tv_capped1);
        tv_fee3 = view.findViewById(R.id.tv_fee3);
        tv_fee4 = view.findViewById(R.id.tv_fee4);

        tv_sao = view.findViewById(R.id.tv_sao);
        tv_sao2 = view.findViewById(R.id.tv_sao2);
        tv_d_rate2 = view.findViewById(R.id.tv_d_rate2);
        tv_fee5 = view.findViewById(R.id.tv_fee5);
        tv_fee6 = view.findViewById(R.id.tv_fee6);

        btn_pos = view.findViewById(R.id.btn_pos);
        txt_time = view.findViewById(R.id.txt_time);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public RateFeePosDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Each rate goes through Arith.retainDecimalDown with 4 as its first argument and gets a
     * percent sign. The same values are copied into all three sections so that whichever one
     * setShowType reveals is filled.
     */
    public RateFeePosDialog setRate(UserInfoBean personBean) {
        tv_d_rate.setText(Arith.retainDecimalDown(4, personBean.getUserRate()) + "%");  //手刷秒到费率

        tv_j_rate.setText(Arith.retainDecimalDown(4, personBean.getUserRate1()) + "%"); //手刷T+1费率

        tv_d_rate1.setText(Arith.retainDecimalDown(4, personBean.getUserRate()) + "%");  //手刷秒到费率

        tv_j_rate1.setText(Arith.retainDecimalDown(4, personBean.getUserRate1()) + "%");  //手刷T+1费率

        tv_d_rate2.setText(Arith.retainDecimalDown(4, personBean.getUserRate()) + "%");  //手刷秒到费率

        tv_sao.setText(Arith.retainDecimalDown(4, personBean.getUserQrcRate()) + "%"); //扫码费率

        tv_sao2.setText(Arith.retainDecimalDown(4, personBean.getUserQrcRate()) + "%"); //扫码费率

        tv_capped.setText(personBean.getDebitCapping() + ""); //手刷秒到封顶费

        tv_capped1.setText(personBean.getDebitCapping() + ""); //手刷T+1封顶费

        UserInfoBean.FeeBean feeBean = personBean.getMaFee();

        if (feeBean != null) {
            // Takes the first ten characters of the begin and end times; each must be at least ten
            // characters long or substring throws.
            String strTime = "代付费活动时间：" + feeBean.getBeginTime().substring(0, 10) + "-" + feeBean.getEndTime().substring(0, 10);
            txt_time.setText(strTime);
            txt_time.setVisibility(View.VISIBLE);

            // A promotion amount of exactly 0.0 hides the period line and both fee rows, undoing
            // the visibility just set above.
            if (feeBean.getMoney() == 0.0) {
                txt_time.setVisibility(View.GONE);
                linear_fee.setVisibility(View.GONE);
                rel_fee2.setVisibility(View.GONE);
            } else {
                // With a non-zero promotion, the base fee is struck through in each section and
                // the promotion amount appears beside it as +amount 元.
                tv_fee1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //马甲费1直接带删除线
                tv_fee1.setText("￥" + personBean.getUserPayFee1());

                tv_fee2.setText("+" + feeBean.getMoney() + "元");

                tv_fee3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //马甲费1直接带删除线
                tv_fee3.setText("￥" + personBean.getUserPayFee1());

                tv_fee4.setText("+" + feeBean.getMoney() + "元");

                tv_fee5.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //马甲费1直接带删除线
                tv_fee5.setText("￥" + personBean.getUserPayFee1());

                tv_fee6.setText("+" + feeBean.getMoney() + "元");
            }

        } else {
            // Without a promotion the period line is hidden. A zero base fee hides the fee rows;
            // otherwise the base fee is shown without strike-through.
            txt_time.setVisibility(View.GONE);
            if (personBean.getUserPayFee1() == 0.0) {
                linear_fee.setVisibility(View.GONE);
                rel_fee2.setVisibility(View.GONE);
            } else {
                tv_fee1.setText("￥" + personBean.getUserPayFee1());
                tv_fee3.setText("￥" + personBean.getUserPayFee1());
                tv_fee5.setText("￥" + personBean.getUserPayFee1());
            }
        }
        return this;
    }

    /**
     * Hides all three sections, then shows one: 0 selects linear_pos, 1 selects linear_sao, and
     * any other value, e.g. 2 or -1, selects linear_dyf.
     */
    public RateFeePosDialog setShowType(int type) {
        linear_pos.setVisibility(View.GONE);
        linear_sao.setVisibility(View.GONE);
        linear_dyf.setVisibility(View.GONE);
        if (type == 0) {
            linear_pos.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            linear_sao.setVisibility(View.VISIBLE);
        } else {
            linear_dyf.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Empty text leaves txt_time unchanged. Non-empty text overrides what setRate wrote and makes
     * the line visible, so call this after setRate.
     */
    public RateFeePosDialog setTime(CharSequence msg) {
        if (!TextUtils.isEmpty(msg)) {
            txt_time.setText(msg);
            txt_time.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public RateFeePosDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public RateFeePosDialog setTextColor(@ColorInt int color) {
        btn_pos.setTextColor(color);
        return this;
    }

    /**
     * Empty text keeps the layout's label. The dialog is dismissed after the listener runs, or
     * right away when the listener is null.
     */
    public RateFeePosDialog setPositiveButton(String text,
                                                  final View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Requires builder to have run first; otherwise dialog is still null.
     */
    public void show() {
        dialog.show();
    }
}
