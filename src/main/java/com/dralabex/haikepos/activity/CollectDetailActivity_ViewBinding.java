/*
 * Connects CollectDetailActivity to its layout. The constructor looks up each annotated view by
 * id, checks its type and stores it in the matching field of the target. It attaches one click
 * listener to each of three views, and every listener forwards the tap to the target's
 * onViewClicked. unbind undoes all of this: it clears the view fields, detaches the three
 * listeners and forgets the target, so a second call throws.
 */
package com.dralabex.haikepos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralabex.haikepos.R;

public class CollectDetailActivity_ViewBinding<T extends CollectDetailActivity> implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * The three views with listeners are kept so unbind can detach those listeners even after the
   * target's fields are cleared.
   */
  private View viewImgSige;

  private View viewTvCertification;

  private View viewTvDesc;

  @UiThread
  public CollectDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvJBankNumber = Utils.findRequiredViewAsType(source, R.id.tv_j_bankNumber, "field 'tvJBankNumber'", TextView.class);
    target.tvCardNumber = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'tvCardNumber'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvNo1 = Utils.findRequiredViewAsType(source, R.id.tv_no1, "field 'tvNo1'", TextView.class);
    target.tvNo2 = Utils.findRequiredViewAsType(source, R.id.tv_no2, "field 'tvNo2'", TextView.class);
    target.tvTime2 = Utils.findRequiredViewAsType(source, R.id.tv_time2, "field 'tvTime2'", TextView.class);
    target.tvMoney1 = Utils.findRequiredViewAsType(source, R.id.tv_money1, "field 'tvMoney1'", TextView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    target.tvActualMoney = Utils.findRequiredViewAsType(source, R.id.tv_actual_money, "field 'tvActualMoney'", TextView.class);
    // The signature image is both a field and a click source, so it is found once and then cast,
    // instead of looked up twice.
    view = Utils.findRequiredView(source, R.id.img_sige, "field 'imgSige' and method 'onViewClicked'");
    target.imgSige = Utils.castView(view, R.id.img_sige, "field 'imgSige'", ImageView.class);
    viewImgSige = view;
    // Debouncing drops taps that arrive in quick succession, which keeps a double tap from
    // starting two screens or two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgStste = Utils.findRequiredViewAsType(source, R.id.img_stste, "field 'imgStste'", ImageView.class);
    target.linearMoney1 = Utils.findRequiredViewAsType(source, R.id.linear_money1, "field 'linearMoney1'", LinearLayout.class);
    target.linearFee = Utils.findRequiredViewAsType(source, R.id.linear_fee, "field 'linearFee'", LinearLayout.class);
    target.linearMoney2 = Utils.findRequiredViewAsType(source, R.id.linear_money2, "field 'linearMoney2'", LinearLayout.class);
    target.linearCard2 = Utils.findRequiredViewAsType(source, R.id.linear_card2, "field 'linearCard2'", LinearLayout.class);
    target.linearCard1 = Utils.findRequiredViewAsType(source, R.id.linear_card1, "field 'linearCard1'", LinearLayout.class);
    target.linearTime2 = Utils.findRequiredViewAsType(source, R.id.linear_time2, "field 'linearTime2'", LinearLayout.class);
    target.linearContent = Utils.findRequiredViewAsType(source, R.id.linear_content, "field 'linearContent'", LinearLayout.class);
    target.linearSign = Utils.findRequiredViewAsType(source, R.id.linear_sign, "field 'linearSign'", LinearLayout.class);
    target.tvWay = Utils.findRequiredViewAsType(source, R.id.tv_way, "field 'tvWay'", TextView.class);
    target.relWay = Utils.findRequiredViewAsType(source, R.id.rel_way, "field 'relWay'", RelativeLayout.class);
    target.linearShopCode = Utils.findRequiredViewAsType(source, R.id.linear_shop_code, "field 'linearShopCode'", LinearLayout.class);
    target.linearCertification = Utils.findRequiredViewAsType(source, R.id.linear_certification, "field 'linearCertification'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_certification, "field 'tvCertification' and method 'onViewClicked'");
    target.tvCertification = Utils.castView(view, R.id.tv_certification, "field 'tvCertification'", TextView.class);
    viewTvCertification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linearSucces = Utils.findRequiredViewAsType(source, R.id.linear_succes, "field 'linearSucces'", LinearLayout.class);
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
    target.tvPayShopName = Utils.findRequiredViewAsType(source, R.id.tv_pay_shop_name, "field 'tvPayShopName'", TextView.class);
    target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tvPayTime'", TextView.class);
    target.tvPayNo = Utils.findRequiredViewAsType(source, R.id.tv_pay_no, "field 'tvPayNo'", TextView.class);
    target.linearPaySucces = Utils.findRequiredViewAsType(source, R.id.linear_pay_succes, "field 'linearPaySucces'", LinearLayout.class);
    // tv_desc has no field in the activity; it is looked up only to attach the article click.
    view = Utils.findRequiredView(source, R.id.tv_desc, "method 'onViewClicked'");
    viewTvDesc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice; after the first call, target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.toolbar = null;
    target.tvMoney = null;
    target.tvState = null;
    target.tvJBankNumber = null;
    target.tvCardNumber = null;
    target.tvTime = null;
    target.tvNo1 = null;
    target.tvNo2 = null;
    target.tvTime2 = null;
    target.tvMoney1 = null;
    target.tvFee = null;
    target.tvActualMoney = null;
    target.imgSige = null;
    target.imgStste = null;
    target.linearMoney1 = null;
    target.linearFee = null;
    target.linearMoney2 = null;
    target.linearCard2 = null;
    target.linearCard1 = null;
    target.linearTime2 = null;
    target.linearContent = null;
    target.linearSign = null;
    target.tvWay = null;
    target.relWay = null;
    target.linearShopCode = null;
    target.linearCertification = null;
    target.tvCertification = null;
    target.linearSucces = null;
    target.tvPayMoney = null;
    target.tvPayShopName = null;
    target.tvPayTime = null;
    target.tvPayNo = null;
    target.linearPaySucces = null;

    // Listeners are detached before the saved views are dropped, because afterwards no reference
    // would be left to reach them.
    viewImgSige.setOnClickListener(null);
    viewImgSige = null;
    viewTvCertification.setOnClickListener(null);
    viewTvCertification = null;
    viewTvDesc.setOnClickListener(null);
    viewTvDesc = null;

    // Clearing target last is what makes a later unbind fail the guard above.
    this.target = null;
  }
}
