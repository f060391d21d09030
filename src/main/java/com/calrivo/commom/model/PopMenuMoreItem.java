package com.calrivo.commom.model;

/** One entry of a PopMenuMore. */
public class PopMenuMoreItem {
    private final String text;

    public PopMenuMoreItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
