package com.calrivo.commom.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/** A tab of a CommonTabLayout with a title and no icons. */
public class TabModel implements CustomTabEntity {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
