package com.calrivo.commom.utils.swipeback.app;

import com.calrivo.commom.utils.swipeback.SwipeBackLayout;

/**
 * For activities that can be closed by a swipe gesture.
 */
public interface SwipeBackActivityBase {

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();

    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    SwipeBackLayout getSwipeBackLayout();
}
