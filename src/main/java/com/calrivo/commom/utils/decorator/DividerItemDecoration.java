package com.calrivo.commom.utils.decorator;

import android.content.Context;

/**
 * The support library's list divider (the theme's android:listDivider between rows).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
