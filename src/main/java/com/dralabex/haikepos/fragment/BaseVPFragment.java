package com.dralabex.haikepos.fragment;

import android.os.Bundle;

/**
 * A page of a ViewPager that loads its data lazily: loadData() runs once its view exists and it is visible,
 * and again after its view was made anew.
 */
public abstract class BaseVPFragment extends BaseFragment {
    private boolean viewCreated;
    private boolean loaded;

    protected abstract void loadData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loaded = false;
    }

    private void loadIfVisible() {
        if (viewCreated && getUserVisibleHint() && !loaded) {
            loaded = true;
            loadData();
        }
    }
}
