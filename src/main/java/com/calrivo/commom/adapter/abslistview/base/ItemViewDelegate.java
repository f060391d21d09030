/*
 * One list row type: its layout, which items it matches, and how it binds them.
 */
package com.calrivo.commom.adapter.abslistview.base;

import com.calrivo.commom.adapter.abslistview.ViewHolder;

public interface ItemViewDelegate<T>
{
    int getItemViewLayoutId();
    boolean isForViewType(T item, int position);
    void convert(ViewHolder holder, T t, int position);
}
