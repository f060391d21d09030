/*
 * Provides a base fragment that inflates the layout a subclass names in getLayoutId, binds its
 * views with ButterKnife, then calls the initWidget hook each time the view is created and the
 * initData hook only once, on the first onActivityCreated. The host activity is kept in aty from
 * onCreate until onDestroy. It is used to start activities with a shared enter and exit animation,
 * and to dim or restore the window around popups. Subclasses must override getLayoutId, because
 * the default returns 0.
 */
package com.dralabex.haikepos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.dralabex.haikepos.R;

public class BaseFragment extends Fragment {
    /**
     * Host activity, set in onCreate and set to null in onDestroy; the start and window helpers
     * read it, so they only work between those two callbacks.
     */
    public Activity aty;
    /**
     * Stays true once set, so initData runs once per fragment instance even when onActivityCreated
     * fires again after the view is recreated.
     */
    private Boolean hasInitData = false;
    protected View mFragmentRootView;

    /**
     * Inflates without attaching to container, as a fragment root view must be; the layout id
     * comes from the subclass override.
     */
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    public int getLayoutId() {
        return 0;
    }

    protected void initWidget(View parentView) {

    }

    protected void initData() {
    }

    public BaseFragment() {
    }

    public void onChange() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentRootView = inflaterView(inflater, container, savedInstanceState);
        // Binding has to come before initWidget, so that subclass code in initWidget finds its
        // @BindView fields already filled.
        ButterKnife.bind(this, mFragmentRootView);
        initWidget(mFragmentRootView);
        return mFragmentRootView;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.aty = this.getActivity();
    }

    public void baseStartActivityForResult(Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode);
        // The transition is applied right after the start call so that it replaces the default
        // animation for the activity just launched.
        this.aty.overridePendingTransition(R.anim.act_in_anim, R.anim.act_out_anim);
    }

    public void baseStartActivity(Intent intent) {
        this.startActivity(intent);
        this.aty.overridePendingTransition(R.anim.act_in_anim, R.anim.act_out_anim);
    }


    public void onDestroy() {
        super.onDestroy();
        this.aty = null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!hasInitData) {
            initData();
            hasInitData=true;
        }
    }

    /**
     * 使屏幕阴影
     */
    public void makeWindowDark() {
        Window window = aty.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the window alpha to half and turns on FLAG_DIM_BEHIND; makeWindowLight sets both
        // back. Neither takes effect until setAttributes writes the changed params to the window.
        lp.alpha = 0.5f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    /**
     * 使屏幕拥有亮光
     */
    public void makeWindowLight() {
        Window window = aty.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }
}
