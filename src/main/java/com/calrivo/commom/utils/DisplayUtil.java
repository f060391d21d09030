package com.calrivo.commom.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp to pixel conversion.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }
}
