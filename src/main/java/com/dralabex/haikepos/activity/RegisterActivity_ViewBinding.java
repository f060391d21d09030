/*
 * Wires the register screen's widgets into a RegisterActivity and sends their clicks back to it,
 * using Butter Knife helpers. The constructor finds each view by id under source, casts it and
 * stores it in a target field. Six of those views also get a debounced click listener that calls
 * the target's single onViewClicked method. The private view fields keep those six views so that
 * unbind can detach their listeners. unbind is meant to run once after construction and clears the
 * target's fields, the listeners and the target reference.
 */
package com.dralabex.haikepos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralabex.haikepos.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Set until unbind runs; unbind then sets it to null, which marks the binding as cleared.
   */
  protected T target;

  /**
   * Each of the six view fields holds a view that got a click listener here, so unbind can remove
   * that listener even where target has no field for the view.
   */
  private View viewTvVerificationCode;

  private View viewImgCode;

  private View viewBtnRegister;

  private View viewTvAgreement;

  private View viewImgEye;

  private View viewImgClose;

  /**
   * Runs on the UI thread, and source is the root searched for every id. If an id is missing or a
   * widget has another type, the Utils call throws an IllegalStateException naming the quoted
   * field, so the layout and these bindings must match.
   */
  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    // findRequiredView returns a plain View, so the same reference can be cast into the field and
    // also given the listener.
    View view = Utils.findRequiredView(source, R.id.tv_verification_code, "field 'tvVerificationCode' and method 'onViewClicked'");
    target.tvVerificationCode = Utils.castView(view, R.id.tv_verification_code, "field 'tvVerificationCode'", TextView.class);
    viewTvVerificationCode = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables clicking, so
    // a quick double tap gives one onViewClicked call. All six listeners call the same method,
    // which must tell the views apart by the id of p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edtVerificationCode = Utils.findRequiredViewAsType(source, R.id.edt_verification_code, "field 'edtVerificationCode'", EditText.class);
    target.linearImgCode = Utils.findRequiredViewAsType(source, R.id.linear_img_code, "field 'linearImgCode'", LinearLayout.class);
    target.edtImgCode = Utils.findRequiredViewAsType(source, R.id.edt_img_code, "field 'edtImgCode'", EditText.class);
    // The view variable is reused for each clickable view, so its value is saved to the matching
    // private field before it is reassigned.
    view = Utils.findRequiredView(source, R.id.img_code, "field 'imgCode' and method 'onViewClicked'");
    target.imgCode = Utils.castView(view, R.id.img_code, "field 'imgCode'", ImageView.class);
    viewImgCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edtPsw = Utils.findRequiredViewAsType(source, R.id.edt_psw, "field 'edtPsw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_forget, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btn_forget, "field 'btnRegister'", TextView.class);
    viewBtnRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edtModifyPsw = Utils.findRequiredViewAsType(source, R.id.edt_modify_psw, "field 'edtModifyPsw'", EditText.class);
    target.edtInviteCode = Utils.findRequiredViewAsType(source, R.id.edt_invite_code, "field 'edtInviteCode'", EditText.class);
    target.linearModifyPsw = Utils.findRequiredViewAsType(source, R.id.linear_modify_psw, "field 'linearModifyPsw'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.lienarAgreement = Utils.findRequiredViewAsType(source, R.id.lienar_agreement, "field 'lienarAgreement'", LinearLayout.class);
    target.checkAgreement = Utils.findRequiredViewAsType(source, R.id.check_Agreement, "field 'checkAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_Agreement, "field 'tvAgreement' and method 'onViewClicked'");
    target.tvAgreement = Utils.castView(view, R.id.tv_Agreement, "field 'tvAgreement'", TextView.class);
    viewTvAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_eye, "field 'imgEye' and method 'onViewClicked'");
    target.imgEye = Utils.castView(view, R.id.img_eye, "field 'imgEye'", ImageView.class);
    viewImgEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The close image binds only the click method and has no target field, so viewImgClose is the
    // only reference to it kept here.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
    viewImgClose = view;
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
    // A second call fails here because the first call set this.target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this point the activity must not use these fields, since they no longer refer to the
    // views.
    target.edtPhone = null;
    target.tvVerificationCode = null;
    target.edtVerificationCode = null;
    target.linearImgCode = null;
    target.edtImgCode = null;
    target.imgCode = null;
    target.edtPsw = null;
    target.btnRegister = null;
    target.edtModifyPsw = null;
    target.edtInviteCode = null;
    target.linearModifyPsw = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.lienarAgreement = null;
    target.checkAgreement = null;
    target.tvAgreement = null;
    target.imgEye = null;

    // Each listener is an anonymous class that captures target, so clearing it stops clicks from
    // reaching the activity and stops the views from keeping it reachable.
    viewTvVerificationCode.setOnClickListener(null);
    viewTvVerificationCode = null;
    viewImgCode.setOnClickListener(null);
    viewImgCode = null;
    viewBtnRegister.setOnClickListener(null);
    viewBtnRegister = null;
    viewTvAgreement.setOnClickListener(null);
    viewTvAgreement = null;
    viewImgEye.setOnClickListener(null);
    viewImgEye = null;
    viewImgClose.setOnClickListener(null);
    viewImgClose = null;

    this.target = null;
  }
}
