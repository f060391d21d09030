/*
 * Declares lifecycle-state constants and the setup hooks a base activity provides: root view,
 * layout id, action bar, widgets and data.
 */
package com.dralabex.haikepos.activity;

public interface IBaseActivityView {

    public static final int DESTROY=0;

    public static final int PAUSE=1;

    public static final int STOP=2;

    public static final int RESUME=3;

    public void setRootView();

    public int getLayoutId();

    public void initActionBar();

    public void initWidget();

    public void initData();
}
