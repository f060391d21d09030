/*
 * Shows one bill's details in a full-width popup. The constructor inflates the layout and finds
 * the views; setListBean then stores a record and writes its time, amount, record id, payment
 * method and result into them. Pay type and state codes pick fixed labels and icons, and hidePay
 * collapses the fee and payment rows.
 */
package com.dralabex.haikepos.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.model.BillDetailBean;
import com.calrivo.commom.utils.Arith;
import com.calrivo.commom.widget.BasePopupWindow;

public class BillDetailPopupWindow extends BasePopupWindow {
    private TextView tv_mm;
    private TextView tv_time;
    private TextView tv_orderId;
    private TextView tv_state;
    private TextView tv_discount_mm;
    private TextView tv_name;
    private TextView tv_fee;
    private LinearLayout linear_fee;
    private LinearLayout linear_pay;
    private ImageView img_pay;
    private TextView tv_pay_title;
    private TextView tv_pay_name;

    /**
     * 账单详情
     */
    private BillDetailBean.DataBean listBean;


    public BillDetailPopupWindow(Context context) {
        super(context);
        // Views must be bound here before setListBean can write to them.
        initPpp();
    }

    private void initPpp() {
        View parent = View.inflate(getContext(), R.layout.ppp_bill_detail, null);

        img_pay = parent.findViewById(R.id.img_pay);
        tv_pay_title = parent.findViewById(R.id.tv_pay_title);
        tv_mm = parent.findViewById(R.id.tv_mm);
        linear_fee = parent.findViewById(R.id.linear_fee);
        linear_pay = parent.findViewById(R.id.linear_pay);
        tv_state = parent.findViewById(R.id.tv_state);
        tv_fee = parent.findViewById(R.id.tv_fee);
        tv_name = parent.findViewById(R.id.tv_name);
        tv_pay_name = parent.findViewById(R.id.tv_pay_name);
        tv_discount_mm = parent.findViewById(R.id.tv_discount_mm);
        tv_time = parent.findViewById(R.id.tv_time);
        tv_orderId = parent.findViewById(R.id.tv_orderId);

        // The close icon dismisses; because the window is outside-touchable, tapping outside can
        // dismiss it too.
        parent.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(parent);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // An empty ColorDrawable gives the window a transparent background.
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * bean must be non-null; each call rewrites time, amount and id, but labels for an unknown pay
     * type or state keep their earlier text.
     */
    public void setListBean(BillDetailBean.DataBean bean) {
        listBean = bean;
        assignmentData();
    }

    private void assignmentData() {
        tv_time.setText(listBean.getPayTime());
        // Prefixing "" turns whatever Arith.thousand returns into a String for setText.
        tv_mm.setText("" + Arith.thousand(listBean.getPayMoney()));
        tv_orderId.setText(listBean.getRecordId());
        // Codes 1, 2 and 3 each select a fixed title, short name and icon; any other code leaves
        // those views as they were.
        switch (listBean.getPayType()) {
            case 1:
                tv_pay_title.setText("微信扫码支付");
                tv_pay_name.setText("微信");
                img_pay.setImageResource(R.drawable.icon_wx_collect);
                break;
            case 2:
                tv_pay_title.setText("支付宝扫码支付");
                tv_pay_name.setText("支付宝");
                img_pay.setImageResource(R.drawable.icon_alipay_collect);
                break;
            case 3:
                tv_pay_title.setText("银联扫码支付");
                tv_pay_name.setText("银联");
                img_pay.setImageResource(R.drawable.icon_unionpay_collect);
                break;
            default:
                break;
        }

        // theState: 1交易成功 0交易失败
        int theState = listBean.getTheState();
        // Only 1 (success) and 0 (failure) set text; other values leave the state label unchanged.
        switch (theState) {
            case 1:
                tv_state.setText("交易成功");
                break;
            case 0:
                tv_state.setText("交易失败");
                break;
            default:
                break;
        }


    }


    /**
     * GONE removes the rows from layout so they take no space; nothing here shows them again.
     */
    public void hidePay() {
        linear_fee.setVisibility(View.GONE);
        linear_pay.setVisibility(View.GONE);
    }
}
