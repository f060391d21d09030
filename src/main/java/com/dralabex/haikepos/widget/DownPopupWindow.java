/*
 * Dropdown list popup of a caller-given width. Each item appears as its toString text in a
 * one-line row, and item clicks go to the listener passed to the constructor. setBindData appends
 * items to the list the adapter was built on and refreshes it.
 */
package com.dralabex.haikepos.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dralabex.haikepos.R;
import com.calrivo.commom.adapter.recyclerview.CommonAdapter;
import com.calrivo.commom.adapter.recyclerview.MultiItemTypeAdapter;
import com.calrivo.commom.adapter.recyclerview.base.ViewHolder;
import com.calrivo.commom.utils.decorator.DividerItemDecoration;
import com.calrivo.commom.widget.BasePopuWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉弹窗
 * item 必须实现toString
 *
 * @param <T>
 */
public class DownPopupWindow<T> extends BasePopuWindow {
    private Context context;
    private RecyclerView recyclerView;
    List<T> mList;
    private int mWidth;
    private MultiItemTypeAdapter.OnItemClickListener iOnItemClick;
    CommonAdapter<T> mAdapter;

    public DownPopupWindow(Context context, int width, MultiItemTypeAdapter.OnItemClickListener listener) {
        super(context);
        this.context = context;
        // Width and listener must be stored before initPPP, which reads both; the adapter keeps
        // whatever listener it receives there.
        this.mWidth = width;
        this.iOnItemClick = listener;
        initPPP();
    }

    private void initPPP() {
        View parent = View.inflate(context, R.layout.ppp_down, null);
        recyclerView = parent.findViewById(R.id.recycler_down_ppp);
        mList = new ArrayList<>();

        // mList is the list handed to the adapter, so setBindData fills it in place.
        mAdapter = new CommonAdapter<T>(context, R.layout.item_down_ppp, mList) {
            @Override
            protected void convert(ViewHolder holder, T t, int position) {
                // t.toString() is the only text shown, so item types need a readable toString.
                holder.setText(R.id.tv_down_ppp_name, t.toString());

            }
        };
        mAdapter.setOnItemClickListener(iOnItemClick);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
        setWidth(mWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(parent);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Items accumulate across calls; nothing here clears mList.
     */
    public void setBindData(List<T> list) {
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

}
