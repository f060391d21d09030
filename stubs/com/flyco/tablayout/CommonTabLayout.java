// Stand-in for FlycoTabLayout (not served): a row of tab titles, one selected.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/** One TextView a tab; a tap on another tab selects it (onTabSelect), on the selected one calls onTabReselect. */
public class CommonTabLayout extends FrameLayout {
    private final LinearLayout tabs;
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> data) {
        tabs.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            // Only the title is shown and the entity's icon getters are never called, whereas the
            // library also draws the selected or unselected icon.
            title.setText(data.get(i).getTabTitle());
            title.setGravity(Gravity.CENTER);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) listener.onTabReselect(position);
                    } else {
                        currentTab = position;
                        updateTabs();
                        if (listener != null) listener.onTabSelect(position);
                    }
                }
            });
            tabs.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentTab >= data.size()) currentTab = 0;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView title = (TextView) tabs.getChildAt(i);
            title.setSelected(i == currentTab);
            // Fixed colours here; the library takes the selected and unselected text colours from
            // the layout's attributes.
            title.setTextColor(i == currentTab ? Color.parseColor("#1E5BD8") : Color.parseColor("#666666"));
        }
    }
}
