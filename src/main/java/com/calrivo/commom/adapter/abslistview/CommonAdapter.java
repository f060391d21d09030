/*
 * Gives a ListView one row layout: the constructor registers a single delegate that inflates
 * layoutId for every item and passes each row to the subclass's convert.
 */
package com.calrivo.commom.adapter.abslistview;

import android.content.Context;

import com.calrivo.commom.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

/**
 * A ListView adapter with one row layout; subclasses fill a row in convert().
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Because this delegate is added first and accepts every item, it is the match for
                // all rows, so every position gets view type 0.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder viewHolder, T item, int position);
}
