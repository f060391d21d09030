/*
 * Connects an ApplyNetInfoActivity, or a subclass of it, to its inflated layout. The constructor
 * looks up each required view under the given source view, stores it in the matching field of the
 * target, and attaches debounced click listeners to tv_right and tv_modify_card that both forward
 * to target.onViewClicked. The two clickable views are also kept in this object's own fields so
 * that unbind can detach their listeners. After construction unbind may be called once: it nulls
 * every bound field, removes both listeners and drops the target, and a second call throws.
 */
package com.dralabex.haikepos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralabex.haikepos.R;

/**
 * The type parameter lets a subclass of ApplyNetInfoActivity reuse this binder, since every field
 * it writes is reached through T.
 */
public class ApplyNetInfoActivity_ViewBinding<T extends ApplyNetInfoActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats null here as the sign that bindings were
   * already cleared.
   */
  protected T target;

  /**
   * The tv_right view, held only so that unbind can remove its click listener.
   */
  private View view2131297150;

  /**
   * The tv_modify_card view, held for the same reason; it has no matching field on the target.
   */
  private View view2131297079;

  @UiThread
  public ApplyNetInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws, with the quoted field name in the message, if the
    // id is missing from source or the view is not of the given class. A layout change that drops
    // or retypes a view therefore fails here rather than as a later null.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // tv_right is found once with the plain finder and then cast, because the same view instance
    // both fills tvRight and gets the click listener.
    View view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view2131297150 = view;
    // The debouncing listener drops rapid repeat taps and hands the tapped view to onViewClicked,
    // which receives tv_right and tv_modify_card through the same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvBusinessIs = Utils.findRequiredViewAsType(source, R.id.tv_business_is, "field 'tvBusinessIs'", TextView.class);
    target.tvMerchantType = Utils.findRequiredViewAsType(source, R.id.tv_merchant_type, "field 'tvMerchantType'", TextView.class);
    target.tvIndustry = Utils.findRequiredViewAsType(source, R.id.tv_industry, "field 'tvIndustry'", TextView.class);
    target.imgBusiness = Utils.findRequiredViewAsType(source, R.id.img_business, "field 'imgBusiness'", ImageView.class);
    target.tvBusinessName = Utils.findRequiredViewAsType(source, R.id.tv_business_name, "field 'tvBusinessName'", TextView.class);
    target.tvBusinessLegal = Utils.findRequiredViewAsType(source, R.id.tv_business_legal, "field 'tvBusinessLegal'", TextView.class);
    target.tvBusinessCode = Utils.findRequiredViewAsType(source, R.id.tv_business_code, "field 'tvBusinessCode'", TextView.class);
    target.tvBusinessTime = Utils.findRequiredViewAsType(source, R.id.tv_business_time, "field 'tvBusinessTime'", TextView.class);
    target.tvBusinessArea = Utils.findRequiredViewAsType(source, R.id.tv_business_area, "field 'tvBusinessArea'", TextView.class);
    target.tvBusinessAddress = Utils.findRequiredViewAsType(source, R.id.tv_business_address, "field 'tvBusinessAddress'", TextView.class);
    target.linearBusiness = Utils.findRequiredViewAsType(source, R.id.linear_business, "field 'linearBusiness'", LinearLayout.class);
    target.imgIdFace = Utils.findRequiredViewAsType(source, R.id.img_id_face, "field 'imgIdFace'", ImageView.class);
    target.imgIdBehind = Utils.findRequiredViewAsType(source, R.id.img_id_behind, "field 'imgIdBehind'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
    target.tvIdTime = Utils.findRequiredViewAsType(source, R.id.tv_id_time, "field 'tvIdTime'", TextView.class);
    target.imgBankFront = Utils.findRequiredViewAsType(source, R.id.img_bank_front, "field 'imgBankFront'", ImageView.class);
    target.imgBankBlack = Utils.findRequiredViewAsType(source, R.id.img_bank_black, "field 'imgBankBlack'", ImageView.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tvName1'", TextView.class);
    target.tvBankNumber = Utils.findRequiredViewAsType(source, R.id.tv_bank_number, "field 'tvBankNumber'", TextView.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tvBankName'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.imgStore = Utils.findRequiredViewAsType(source, R.id.img_store, "field 'imgStore'", ImageView.class);
    target.tvBusinessLegalTitle = Utils.findRequiredViewAsType(source, R.id.tv_business_legal_title, "field 'tvBusinessLegalTitle'", TextView.class);
    target.tvPersonArea = Utils.findRequiredViewAsType(source, R.id.tv_person_area, "field 'tvPersonArea'", TextView.class);
    target.tvPersonAddress = Utils.findRequiredViewAsType(source, R.id.tv_person_address, "field 'tvPersonAddress'", TextView.class);
    target.flPersonArea = Utils.findRequiredViewAsType(source, R.id.fl_person_area, "field 'flPersonArea'", FrameLayout.class);
    target.linearPersonAddress = Utils.findRequiredViewAsType(source, R.id.linear_person_address, "field 'linearPersonAddress'", LinearLayout.class);
    target.tvPersonName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'tvPersonName'", TextView.class);
    target.flPersonName = Utils.findRequiredViewAsType(source, R.id.fl_person_name, "field 'flPersonName'", FrameLayout.class);
    // The local variable is reused for tv_modify_card, which is bound for clicks only, so the
    // error text names just the method.
    view = Utils.findRequiredView(source, R.id.tv_modify_card, "method 'onViewClicked'");
    view2131297079 = view;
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
    // Guards against a second unbind, because the first call ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once unbinding is done, the target no longer references its views, and those fields read as
    // null.
    target.tvTitle = null;
    target.tvRight = null;
    target.toolbar = null;
    target.tvBusinessIs = null;
    target.tvMerchantType = null;
    target.tvIndustry = null;
    target.imgBusiness = null;
    target.tvBusinessName = null;
    target.tvBusinessLegal = null;
    target.tvBusinessCode = null;
    target.tvBusinessTime = null;
    target.tvBusinessArea = null;
    target.tvBusinessAddress = null;
    target.linearBusiness = null;
    target.imgIdFace = null;
    target.imgIdBehind = null;
    target.tvName = null;
    target.tvIdCard = null;
    target.tvIdTime = null;
    target.imgBankFront = null;
    target.imgBankBlack = null;
    target.tvName1 = null;
    target.tvBankNumber = null;
    target.tvBankName = null;
    target.tvMobile = null;
    target.imgStore = null;
    target.tvBusinessLegalTitle = null;
    target.tvPersonArea = null;
    target.tvPersonAddress = null;
    target.flPersonArea = null;
    target.linearPersonAddress = null;
    target.tvPersonName = null;
    target.flPersonName = null;

    // Listeners are removed before the references are dropped, so the views stop calling back into
    // the target.
    view2131297150.setOnClickListener(null);
    view2131297150 = null;
    view2131297079.setOnClickListener(null);
    view2131297079 = null;

    // Nulling the target last is what makes a later unbind fail the check above.
    this.target = null;
  }
}
