/*
 * Fills a bill-detail layout with the fields of one card collection record and shows it as a
 * full-width popup. The fee and payment rows of that layout are hidden for good. The close icon or
 * a touch outside dismisses it, and setBillDate can run again to show another record in the same
 * window.
 */
package com.dralabex.haikepos.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.model.CollectBillBean;
import com.calrivo.commom.utils.Arith;
import com.calrivo.commom.utils.TimeUtils;

/** Shows one card collection of the bills as a receipt: amount, state, time and order number. */
public class TradeReceiptPopupWindow extends PopupWindow {
    private final TextView tvMm, tvState, tvTime, tvOrderId, tvPayTitle;

    public TradeReceiptPopupWindow(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.ppp_bill_detail, null);
        tvPayTitle = view.findViewById(R.id.tv_pay_title);
        tvMm = view.findViewById(R.id.tv_mm);
        tvState = view.findViewById(R.id.tv_state);
        tvTime = view.findViewById(R.id.tv_time);
        tvOrderId = view.findViewById(R.id.tv_orderId);
        view.findViewById(R.id.linear_fee).setVisibility(View.GONE);
        view.findViewById(R.id.linear_pay).setVisibility(View.GONE);
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // With outside touches allowed, a tap beyond the popup closes it without using the close
        // icon.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    public void setBillDate(CollectBillBean.DataBean.ListBean bean) {
        // The title is always the same text, whatever the record.
        tvPayTitle.setText("闪付收款");
        tvMm.setText(Arith.retainTwoDecimalDown(bean.getPaymoney()));
        // thestate 1 shows success and 3 shows a revoked trade; every other value, 0 and 2
        // included, shows failure.
        tvState.setText(bean.getThestate() == 1 ? "收款成功" : bean.getThestate() == 3 ? "交易撤销" : "收款失败");
        tvTime.setText(TimeUtils.getDateToString(bean.getOrdertime()));
        tvOrderId.setText(bean.getId());
    }
}
