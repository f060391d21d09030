package com.dralabex.haikepos.http;

import android.content.Context;

import java.util.Map;

/**
 * What the request builders share; T is the builder itself, so that loading(..) chains on it. Map constructors
 * fill map (sent as form fields, or as the query of a GET), object constructors fill params (a JSON string).
 */
public abstract class BaseRequest<T> {
    protected String url;
    protected Context context;
    protected String params;
    protected Map<String, String> map;
    /** The loading dialog may be closed with the back key, which cancels the request. */
    protected boolean isCancle;
    protected boolean isLoading;
    protected String loadingTitle;
    /** Connect and read timeout, in milliseconds. */
    protected int timeOut = 10 * 1000;
    protected int retry;

    @SuppressWarnings("unchecked")
    public T loading(boolean isLoading) {
        this.isLoading = isLoading;
        return (T) this;
    }
}
