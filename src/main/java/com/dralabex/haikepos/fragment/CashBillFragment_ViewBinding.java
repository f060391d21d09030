/*
 * Connects CashBillFragment's annotated view fields to views found in the given root view, and
 * forwards clicks on rel_screen to onViewClicked. unbind undoes this and can be called only once.
 */
package com.dralabex.haikepos.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevia.statelayout.StateLayout;
import com.dralabex.haikepos.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CashBillFragment_ViewBinding<T extends CashBillFragment> implements Unbinder {
    protected T target;
    private View relScreenView;

    @UiThread
    public CashBillFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.recyclerCash = Utils.findRequiredViewAsType(source, R.id.recycler_cash, "field 'recyclerCash'", RecyclerView.class);
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'stateLayout'", StateLayout.class);
        target.switchLayout = Utils.findRequiredViewAsType(source, R.id.switch_layout, "field 'switchLayout'", SmartRefreshLayout.class);
        target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
        // The view is looked up once as a plain View so it can be cast into relScreen and also
        // kept for unbind.
        View view = Utils.findRequiredView(source, R.id.rel_screen, "field 'relScreen' and method 'onViewClicked'");
        target.relScreen = Utils.castView(view, R.id.rel_screen, "field 'relScreen'", RelativeLayout.class);
        relScreenView = view;
        // Ignores repeat clicks that arrive in quick succession, so one tap opens the popup once.
        view.setOnClickListener(new DebouncingOnClickListener() {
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
        // A second call to unbind fails here, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerCash = null;
        target.stateLayout = null;
        target.switchLayout = null;
        target.tvAll = null;
        target.relScreen = null;

        // Removing the listener stops the view from calling into a fragment whose views are gone.
        relScreenView.setOnClickListener(null);
        relScreenView = null;

        this.target = null;
    }
}
