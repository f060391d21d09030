/*
 * Binds TradeReceiptActivity's view fields to the views under a given root, wires two of them to
 * the activity's click handler, and undoes all of it on request. The constructor looks up each id
 * under source, checks its type and assigns it to the matching field on target, so the activity
 * must declare every field named here with a compatible type. The two clickable views are also
 * kept in this binding's own fields, because unbind needs them to detach listeners after the
 * target's fields are cleared. Construction and unbind form a one-time pair: after unbind, target
 * is null and a second unbind throws.
 */
package com.dralabex.haikepos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralabex.haikepos.R;

/**
 * Generic over T so subclasses of TradeReceiptActivity can be bound by the same code. The bound
 * fields must be visible from this package for these direct assignments to compile.
 */
public class TradeReceiptActivity_ViewBinding<T extends TradeReceiptActivity> implements Unbinder {
    /**
     * The activity being bound. It is non-null from construction until unbind sets it to null, and
     * unbind uses that null to detect a repeated call.
     */
    protected T target;

    /**
     * Holds the tv_home view that received a click listener, so unbind can remove the listener
     * even after target.tvHome has been nulled.
     */
    private View view2131297056;

    /**
     * Same role as the field above, for the tv_sure view.
     */
    private View view2131297166;

    /**
     * Must run on the main thread. source is the root searched for every id below. A missing id or
     * a wrong view type throws IllegalStateException, and the quoted description strings name the
     * field in that message.
     */
    @UiThread
    public TradeReceiptActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Lookups run in this order. If one id is missing, the fields before it are already
        // assigned and those after it stay null when the exception propagates.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvJBankNumber = Utils.findRequiredViewAsType(source, R.id.tv_j_bankNumber, "field 'tvJBankNumber'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.tvCardNumber = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'tvCardNumber'", TextView.class);
        target.tvNo1 = Utils.findRequiredViewAsType(source, R.id.tv_no1, "field 'tvNo1'", TextView.class);
        target.tvNo2 = Utils.findRequiredViewAsType(source, R.id.tv_no2, "field 'tvNo2'", TextView.class);
        target.tvFail = Utils.findRequiredViewAsType(source, R.id.tv_fail, "field 'tvFail'", TextView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.tvTime2 = Utils.findRequiredViewAsType(source, R.id.tv_time2, "field 'tvTime2'", TextView.class);
        target.tvMoney1 = Utils.findRequiredViewAsType(source, R.id.tv_money1, "field 'tvMoney1'", TextView.class);
        target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
        target.tvActualMoney = Utils.findRequiredViewAsType(source, R.id.tv_actual_money, "field 'tvActualMoney'", TextView.class);
        // Field and id names such as imgStste and img_sige must match the activity and the layout
        // exactly as spelled. Renaming only one side breaks binding.
        target.imgStste = Utils.findRequiredViewAsType(source, R.id.img_stste, "field 'imgStste'", ImageView.class);
        target.imgSige = Utils.findRequiredViewAsType(source, R.id.img_sige, "field 'imgSige'", ImageView.class);
        target.linearSucces = Utils.findRequiredViewAsType(source, R.id.linear_succes, "field 'linearSucces'", LinearLayout.class);
        target.linearFail = Utils.findRequiredViewAsType(source, R.id.linear_fail, "field 'linearFail'", LinearLayout.class);
        target.linearMoney1 = Utils.findRequiredViewAsType(source, R.id.linear_money1, "field 'linearMoney1'", LinearLayout.class);
        target.linearFee = Utils.findRequiredViewAsType(source, R.id.linear_fee, "field 'linearFee'", LinearLayout.class);
        target.linearMoney2 = Utils.findRequiredViewAsType(source, R.id.linear_money2, "field 'linearMoney2'", LinearLayout.class);
        target.linearCard2 = Utils.findRequiredViewAsType(source, R.id.linear_card2, "field 'linearCard2'", LinearLayout.class);
        target.linearCard1 = Utils.findRequiredViewAsType(source, R.id.linear_card1, "field 'linearCard1'", LinearLayout.class);
        target.linearTime2 = Utils.findRequiredViewAsType(source, R.id.linear_time2, "field 'linearTime2'", LinearLayout.class);
        target.linearShopCode = Utils.findRequiredViewAsType(source, R.id.linear_shop_code, "field 'linearShopCode'", LinearLayout.class);
        target.linearNo = Utils.findRequiredViewAsType(source, R.id.linear_no, "field 'linearNo'", LinearLayout.class);
        target.linearOrderinfo = Utils.findRequiredViewAsType(source, R.id.linear_order_info, "field 'linearOrderinfo'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.tvWay = Utils.findRequiredViewAsType(source, R.id.tv_way, "field 'tvWay'", TextView.class);
        target.relWay = Utils.findRequiredViewAsType(source, R.id.rel_way, "field 'relWay'", RelativeLayout.class);
        target.linearSign = Utils.findRequiredViewAsType(source, R.id.linear_sign, "field 'linearSign'", LinearLayout.class);
        target.linearLine = Utils.findRequiredViewAsType(source, R.id.linear_line, "field 'linearLine'", LinearLayout.class);
        // Clickable views are first found untyped, so the same View object can be cast into the
        // field and also receive the listener. The description names the method, so an error
        // points at both bindings.
        View view = Utils.findRequiredView(source, R.id.tv_home, "field 'tvHome' and method 'onViewClicked'");
        // castView throws IllegalStateException if tv_home is not a TextView; findRequiredView has
        // already confirmed that the view exists.
        target.tvHome = Utils.castView(view, R.id.tv_home, "field 'tvHome'", TextView.class);
        view2131297056 = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still pending, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both clickable views forward to the same onViewClicked and pass the clicked
                // view, so the activity must tell tv_home from tv_sure by the view's id.
                target.onViewClicked(p0);
            }
        });
        // Reuses the local variable for the second clickable view. The first view is already saved
        // in its own field, so nothing is lost.
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
        target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
        view2131297166 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The remaining lookups are plain typed bindings with no listeners, so unbind only nulls
        // them.
        target.linearPage1 = Utils.findRequiredViewAsType(source, R.id.linear_page1, "field 'linearPage1'", LinearLayout.class);
        target.linearPage2 = Utils.findRequiredViewAsType(source, R.id.linear_page2, "field 'linearPage2'", LinearLayout.class);
        target.tvQgdTitle = Utils.findRequiredViewAsType(source, R.id.tv_qgd_title, "field 'tvQgdTitle'", TextView.class);
        target.tvQgdSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_qgd_subtitle, "field 'tvQgdSubTitle'", TextView.class);
        target.tvQgdTip = Utils.findRequiredViewAsType(source, R.id.tv_qgd_tip, "field 'tvQgdTip'", TextView.class);
        target.tvQgdShopNameT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_shopName_t, "field 'tvQgdShopNameT'", TextView.class);
        target.tvQgdShopName = Utils.findRequiredViewAsType(source, R.id.tv_qgd_shopName, "field 'tvQgdShopName'", TextView.class);
        target.tvQgdShopCodeT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_shopCode_t, "field 'tvQgdShopCodeT'", TextView.class);
        target.tvQgdShopCode = Utils.findRequiredViewAsType(source, R.id.tv_qgd_shopCode, "field 'tvQgdShopCode'", TextView.class);
        target.tvQgdTieminalCodeT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_tieminalCode_t, "field 'tvQgdTieminalCodeT'", TextView.class);
        target.tvQgdTieminalCode = Utils.findRequiredViewAsType(source, R.id.tv_qgd_tieminalCode, "field 'tvQgdTieminalCode'", TextView.class);
        target.tvQgdEmployeeT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_employee_t, "field 'tvQgdEmployeeT'", TextView.class);
        target.tvQgdEmployee = Utils.findRequiredViewAsType(source, R.id.tv_qgd_employee, "field 'tvQgdEmployee'", TextView.class);
        target.tvQgdFkhT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_fkh_t, "field 'tvQgdFkhT'", TextView.class);
        target.tvQgdFkh = Utils.findRequiredViewAsType(source, R.id.tv_qgd_fkh, "field 'tvQgdFkh'", TextView.class);
        target.tvQgdSdhT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_sdh_t, "field 'tvQgdSdhT'", TextView.class);
        target.tvQgdSdh = Utils.findRequiredViewAsType(source, R.id.tv_qgd_sdh, "field 'tvQgdSdh'", TextView.class);
        target.tvQgdCardnoT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_cardno_t, "field 'tvQgdCardnoT'", TextView.class);
        target.tvQgdCardno = Utils.findRequiredViewAsType(source, R.id.tv_qgd_cardno, "field 'tvQgdCardno'", TextView.class);
        target.tvQgdPcnoT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_pcno_t, "field 'tvQgdPcnoT'", TextView.class);
        target.tvQgdPcno = Utils.findRequiredViewAsType(source, R.id.tv_qgd_pcno, "field 'tvQgdPcno'", TextView.class);
        target.tvQgdPznoT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_pzno_t, "field 'tvQgdPznoT'", TextView.class);
        target.tvQgdPzno = Utils.findRequiredViewAsType(source, R.id.tv_qgd_pzno, "field 'tvQgdPzno'", TextView.class);
        target.tvQgdCknoT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_ckno_t, "field 'tvQgdCknoT'", TextView.class);
        target.tvQgdCkno = Utils.findRequiredViewAsType(source, R.id.tv_qgd_ckno, "field 'tvQgdCkno'", TextView.class);
        target.tvQgdTimeT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_time_t, "field 'tvQgdTimeT'", TextView.class);
        target.tvQgdTime = Utils.findRequiredViewAsType(source, R.id.tv_qgd_time, "field 'tvQgdTime'", TextView.class);
        target.tvQgdTypeT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_type_t, "field 'tvQgdTypeT'", TextView.class);
        target.tvQgdType = Utils.findRequiredViewAsType(source, R.id.tv_qgd_type, "field 'tvQgdType'", TextView.class);
        target.tvQgdMoneyT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_money_t, "field 'tvQgdMoneyT'", TextView.class);
        target.tvQgdMoney = Utils.findRequiredViewAsType(source, R.id.tv_qgd_money, "field 'tvQgdMoney'", TextView.class);
        target.tvQgdSignT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_sign_t, "field 'tvQgdSignT'", TextView.class);
        target.tvQgdConfirmT = Utils.findRequiredViewAsType(source, R.id.tv_qgd_confirm_t, "field 'tvQgdConfirmT'", TextView.class);
        target.imgQgdSign = Utils.findRequiredViewAsType(source, R.id.img_qgd_sign, "field 'imgQgdSign'", ImageView.class);
        target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
        target.tvPayShopName = Utils.findRequiredViewAsType(source, R.id.tv_pay_shop_name, "field 'tvPayShopName'", TextView.class);
        target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tvPayTime'", TextView.class);
        target.tvPayNo = Utils.findRequiredViewAsType(source, R.id.tv_pay_no, "field 'tvPayNo'", TextView.class);
        // Last lookup. Once it succeeds, every field cleared in unbind is set, and unbind relies
        // on that when it calls methods on the two saved views.
        target.linearPaySucces = Utils.findRequiredViewAsType(source, R.id.linear_pay_succes, "field 'linearPaySucces'", LinearLayout.class);
    }

    /**
     * Subclasses that override unbind must call this version. Otherwise the fields and listeners
     * below stay attached to the activity.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Reads target into a local first, so the null check and all clearing use one reference. A
        // second call finds null and throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every bound field lets the views and their layout be released even if the
        // activity object is still referenced. This list must mirror the constructor's assignments
        // so no view is left held.
        target.tvTitle = null;
        target.toolbar = null;
        target.tvJBankNumber = null;
        target.tvTime = null;
        target.tvMoney = null;
        target.tvCardNumber = null;
        target.tvNo1 = null;
        target.tvNo2 = null;
        target.tvFail = null;
        target.tvState = null;
        target.tvTime2 = null;
        target.tvMoney1 = null;
        target.tvFee = null;
        target.tvActualMoney = null;
        target.imgStste = null;
        target.imgSige = null;
        target.linearSucces = null;
        target.linearFail = null;
        target.linearMoney1 = null;
        target.linearFee = null;
        target.linearMoney2 = null;
        target.linearCard2 = null;
        target.linearCard1 = null;
        target.linearTime2 = null;
        target.linearShopCode = null;
        target.linearNo = null;
        target.linearOrderinfo = null;
        target.scrollView = null;
        target.tvWay = null;
        target.relWay = null;
        target.linearSign = null;
        target.linearLine = null;
        // tvHome and tvSure are cleared here like the others. Their listeners are removed below
        // through this binding's own references.
        target.tvHome = null;
        target.tvSure = null;
        target.linearPage1 = null;
        target.linearPage2 = null;
        target.tvQgdTitle = null;
        target.tvQgdSubTitle = null;
        target.tvQgdTip = null;
        target.tvQgdShopNameT = null;
        target.tvQgdShopName = null;
        target.tvQgdShopCodeT = null;
        target.tvQgdShopCode = null;
        target.tvQgdTieminalCodeT = null;
        target.tvQgdTieminalCode = null;
        target.tvQgdEmployeeT = null;
        target.tvQgdEmployee = null;
        target.tvQgdFkhT = null;
        target.tvQgdFkh = null;
        target.tvQgdSdhT = null;
        target.tvQgdSdh = null;
        target.tvQgdCardnoT = null;
        target.tvQgdCardno = null;
        target.tvQgdPcnoT = null;
        target.tvQgdPcno = null;
        target.tvQgdPznoT = null;
        target.tvQgdPzno = null;
        target.tvQgdCknoT = null;
        target.tvQgdCkno = null;
        target.tvQgdTimeT = null;
        target.tvQgdTime = null;
        target.tvQgdTypeT = null;
        target.tvQgdType = null;
        target.tvQgdMoneyT = null;
        target.tvQgdMoney = null;
        target.tvQgdSignT = null;
        target.tvQgdConfirmT = null;
        target.imgQgdSign = null;
        target.tvPayMoney = null;
        target.tvPayShopName = null;
        target.tvPayTime = null;
        target.tvPayNo = null;
        target.linearPaySucces = null;

        // Removing the listeners drops the anonymous classes' captured reference to target, so the
        // views no longer keep the activity reachable.
        view2131297056.setOnClickListener(null);
        view2131297056 = null;
        view2131297166.setOnClickListener(null);
        view2131297166 = null;

        // Cleared last, so a repeated unbind hits the IllegalStateException above.
        this.target = null;
    }
}
