/*
 * Bottom-sheet popup holding an optional title bar and a RecyclerView list driven by a
 * caller-supplied adapter. setBindData installs that adapter and caps the height at three fifths
 * of the screen when the list exceeds mMaxSize items. Showing through showAtLocation dims the host
 * Activity's window. The popup registers itself as its own dismiss listener, so dismissal restores
 * full opacity.
 */
package com.dralabex.haikepos.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralabex.haikepos.R;
import com.calrivo.commom.utils.DisplayUtil;
import com.calrivo.commom.widget.BasePopuWindow;

import java.util.ArrayList;
import java.util.List;

public class CommonDownPopupWindow<T> extends BasePopuWindow implements PopupWindow.OnDismissListener {

    private View mRootView;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private RelativeLayout relTitle;
    /**
     * 超过该数量时限制最大高度
     */
    private int mMaxSize = 100;
    private ImageView imgClose;

    private RecyclerView recyclerView;

    private List<T> mList;
    /**
     * Kept as an Activity, not just a Context, because dimming needs its Window.
     */
    private Activity context;

    public CommonDownPopupWindow( Activity context) {
        super(context);
        this.context = context;
        initPop();
    }

    private void initPop() {
        mRootView = View.inflate(context, R.layout.ppp_channel, null);
        tvTitle = mRootView.findViewById(R.id.tv_title);
        tvSubTitle = mRootView.findViewById(R.id.tv_subtitle);
        recyclerView = mRootView.findViewById(R.id.recycler_view_channel);
        relTitle = mRootView.findViewById(R.id.rel_title);
        mRootView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mRootView);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        setBackgroundDrawable(new ColorDrawable());
        // The popup listens to its own dismissal so makeWindowLight undoes the dimming.
        setOnDismissListener(this);
    }

    /**
     * Items are appended to mList on each call, but the size test uses only the list passed in;
     * with a 1920 px screen the cap is 3 * 1920 / 5 = 1152 px, and at or below mMaxSize the height
     * is not changed.
     */
    public void setBindData(List<T> list, RecyclerView.Adapter adapter, boolean withDivider) {
        mList.addAll(list);
        if (list.size() > mMaxSize)
        {
            int screenHeight = (3*DisplayUtil.getScreenHeight(context) )/5;
            setHeight(screenHeight);
        }

        // withDivider adds a vertical divider decoration before the adapter is set.
        if (withDivider)
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Setting either text reveals the title bar; nothing here hides it again.
     */
    public void setTitle(String title) {
        relTitle.setVisibility(View.VISIBLE);

        tvTitle.setText(title);
    }

    public void setSubTitle(String subTitle, View.OnClickListener onClickListener) {
        relTitle.setVisibility(View.VISIBLE);

        tvSubTitle.setText(subTitle);
        tvSubTitle.setOnClickListener(onClickListener);
    }

    public int getmMaxSize() {
        return mMaxSize;
    }

    public void setmMaxSize(int mMaxSize) {
        this.mMaxSize = mMaxSize;
    }

    /**
     * Only this overload dims; another show method leaves the Activity undimmed, though dismissal
     * still runs makeWindowLight.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        makeWindowDark();
    }


    /**
     * Halves the Activity window's alpha and sets FLAG_DIM_BEHIND; makeWindowLight reverses both.
     */
    public void makeWindowDark() {
        Window window = context.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.5f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    public void makeWindowLight() {
        Window window = context.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        makeWindowLight();
    }
}
