/*
 * Drop-down popup that lists items by their toString text and marks the selected row with its own
 * text and background colors. The constructor calls initPPP, which inflates the layout, binds a
 * CommonAdapter to a list that setList later refills, and sizes the window. setList calls
 * notifyDataSetChanged, which refreshes the adapter and resizes the ListView to at most five rows.
 * Tapping a row records its index, dismisses the popup, then calls the caller's listener; tapping
 * the surrounding container only dismisses.
 */
package com.calrivo.commom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dralabex.commom.R;
import com.calrivo.commom.adapter.abslistview.CommonAdapter;
import com.calrivo.commom.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropPopupWindow<T> extends BasePopupWindow {

    /**
     * The adapter holds this same list object, which is why setList clears and refills it instead
     * of assigning a new list; a new list would leave the adapter showing the old one.
     */
    List<T> mDropList;
    private CommonAdapter<T> mDropAdapter;
    private Context mContext;
    /**
     * -1 means no row is highlighted; a tap or setSelectIndex changes it.
     */
    private int mDropIndex = -1;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private ListView listView;

    private int selectColor = Color.WHITE;
    private int unSelectColor = Color.BLACK;
    private int selectBgColor = Color.BLUE;
    private int unSelectBgColor = Color.WHITE;

    private int width;

    public DropPopupWindow(Context context, int width) {
        super(context);
        mContext = context;
        this.width = width;
        initPPP();
    }

    /**
     * Arrays.asList wraps the array, and the list overload then copies its items into mDropList.
     */
    public void setList(T... data) {
        setList(Arrays.asList(data));
    }

    public void setList(List<T> data) {
        mDropList.clear();
        mDropList.addAll(data);
        notifyDataSetChanged();
    }

    public void initPPP() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.ppp_com_drop, null);
        setContentView(contentView);

        mDropList = new ArrayList<>();
        listView = contentView.findViewById(R.id.listcomlist);
        contentView.findViewById(R.id.contentcontent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDropAdapter = new CommonAdapter<T>(getContext(), R.layout.item_com_drop, mDropList) {
            @Override
            protected void convert(ViewHolder viewHolder, T item, int position) {
                // Both branches set both colors because row views are reused; a row that was once
                // selected would otherwise keep the selected colors.
                if (mDropIndex == position) {
                    viewHolder.setTextColor(R.id.tv_pp_name, selectColor);
                    viewHolder.setBackgroundColor(R.id.rel_pp, selectBgColor);
                } else {
                    viewHolder.setTextColor(R.id.tv_pp_name, unSelectColor);
                    viewHolder.setBackgroundColor(R.id.rel_pp, unSelectBgColor);
                }
                viewHolder.setText(R.id.tv_pp_name, item.toString());
            }
        };
        listView.setAdapter(mDropAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is saved before dismissing, so the row is highlighted the next time
                // the popup shows; the caller's listener runs after the dismiss.
                mDropIndex = position;
                dismiss();

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });

        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params != null) {
            // Passing WRAP_CONTENT means take the width from the inflated layout's own params,
            // while any other value is used as given; the height comes from those params when
            // present, else it wraps content.
            if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = params.width;
            }
            setHeight(params.height);
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        setWidth(width);

        // With a background drawable set, focusable and outside-touchable let a tap outside the
        // popup dismiss it; the transparent color keeps the layout's own look.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Only stores the index; rows already on screen show the new highlight after
     * notifyDataSetChanged rebinds them.
     */
    public void setSelectIndex(int pos) {
        mDropIndex = pos;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void notifyDataSetChanged() {
        mDropAdapter.notifyDataSetChanged();
        setListViewHeight();
    }

    private void setListViewHeight() {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Every row is taken to be as tall as the first. For example, 3 rows of 48 px give 144 px,
        // and 8 rows are capped at 5 × 48 = 240 px. An empty list is 0 px tall.
        int height = 0;
        if (!listAdapter.isEmpty()) {
            View listItem = listAdapter.getView(0, null, listView);
            // measure(0, 0) passes unspecified measure specs, so the first row reports its natural
            // height.
            listItem.measure(0, 0);
            height = listItem.getMeasuredHeight();
        }
        LinearLayout.LayoutParams params = null;
        int size = listAdapter.getCount();
        // show at most five rows
        if (size <= 5) {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height * listAdapter.getCount());
        } else if (size > 5) {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height * 5);
        }
        listView.setLayoutParams(params);
    }
}
