/*
 * Connects RateDisplayActivity's view fields and its confirm click to the inflated layout. The
 * constructor looks up each id under the source view and assigns it to the matching field, then
 * attaches a debounced listener to btn_sure that calls onViewClicked. unbind undoes both steps,
 * nulling every field and the listener; a second call throws because the target is already
 * cleared.
 */
package com.dralabex.haikepos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralabex.haikepos.R;

public class RateDisplayActivity_ViewBinding<T extends RateDisplayActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the listener it set.
     */
    private View viewBtnSure;

    @UiThread
    public RateDisplayActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has the wrong type, naming the
        // quoted field in the message.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
        target.txtX = Utils.findRequiredViewAsType(source, R.id.txt_x, "field 'txtX'", TextView.class);
        target.tvDRate = Utils.findRequiredViewAsType(source, R.id.tv_d_rate, "field 'tvDRate'", TextView.class);
        target.tvJRate = Utils.findRequiredViewAsType(source, R.id.tv_j_rate, "field 'tvJRate'", TextView.class);
        target.tvCapped = Utils.findRequiredViewAsType(source, R.id.tv_capped, "field 'tvCapped'", TextView.class);
        target.tvSao = Utils.findRequiredViewAsType(source, R.id.tv_sao, "field 'tvSao'", TextView.class);
        target.tvSao2 = Utils.findRequiredViewAsType(source, R.id.tv_sao2, "field 'tvSao2'", TextView.class);
        target.tvFee1 = Utils.findRequiredViewAsType(source, R.id.tv_fee1, "field 'tvFee1'", TextView.class);
        target.tvFee2 = Utils.findRequiredViewAsType(source, R.id.tv_fee2, "field 'tvFee2'", TextView.class);

        viewBtnSure = Utils.findRequiredView(source, R.id.btn_sure, "method 'onViewClicked'");
        // Debouncing drops taps that arrive in quick succession, so a burst of taps leads to one
        // onViewClicked call.
        viewBtnSure.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.toolbar = null;
        target.txtTime = null;
        target.txtX = null;
        target.tvDRate = null;
        target.tvJRate = null;
        target.tvCapped = null;
        target.tvSao = null;
        target.tvSao2 = null;
        target.tvFee1 = null;
        target.tvFee2 = null;

        // Removing the listener first stops the view from keeping a reference to the anonymous
        // class, which holds target.
        viewBtnSure.setOnClickListener(null);
        viewBtnSure = null;

        this.target = null;
    }
}
