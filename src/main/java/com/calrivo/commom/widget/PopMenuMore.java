/*
 * Shows a vertical list of text rows in a popup of fixed width and content height. Each addItem
 * call appends a padded TextView and records its index. A tap reports that row to the listener and
 * closes the popup.
 */
package com.calrivo.commom.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivo.commom.model.PopMenuMoreItem;

import java.util.ArrayList;
import java.util.List;

/** A drop-down menu of text entries; a tap on an entry tells the listener (view, item, position) and closes it. */
public class PopMenuMore extends PopupWindow {
    public interface OnItemSelectedListener {
        void selected(View view, PopMenuMoreItem item, int position);
    }

    private final Context context;
    private final LinearLayout list;
    private final List<PopMenuMoreItem> items = new ArrayList<>();
    private OnItemSelectedListener listener;

    public PopMenuMore(Context context, int width) {
        super(context);
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Focusable and outside-touchable with a background set, so a touch outside the list
        // closes the popup.
        setBackgroundDrawable(new ColorDrawable());
    }

    public void setBackgroundColor(int color) {
        list.setBackgroundColor(color);
    }

    public void addItem(final PopMenuMoreItem item) {
        // The index is the list size before this add, so rows are numbered 0, 1, 2 in the order
        // they are added.
        final int position = items.size();
        items.add(item);
        TextView view = new TextView(context);
        view.setText(item.getText());
        // 12 dp converted to pixels, e.g. 24 px at density 2.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the rows were added still
                // receives their taps.
                if (listener != null) listener.selected(v, item, position);
                dismiss();
            }
        });
        list.addView(view);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
