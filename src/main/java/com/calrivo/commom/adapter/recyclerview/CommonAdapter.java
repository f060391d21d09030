/*
 * Gives a RecyclerView one row layout: the constructor registers a single delegate that accepts
 * every item. ItemViewDelegateManager gives it key 0, and every row is inflated from layoutId and
 * passed to the subclass's convert.
 */
package com.calrivo.commom.adapter.recyclerview;

import android.content.Context;

import com.calrivo.commom.adapter.recyclerview.base.ItemViewDelegate;
import com.calrivo.commom.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A RecyclerView adapter with one row layout; subclasses fill a row in convert().
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    /**
     * Holds the same id the delegate returns, but the delegate uses the captured constructor
     * argument, so changing this field later does not change the inflated layout.
     */
    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
