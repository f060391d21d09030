/*
 * The same row-type contract, binding through the ViewHolder of its own package.
 */
package com.calrivo.commom.adapter.recyclerview.base;

public interface ItemViewDelegate<T>
{

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);

}
