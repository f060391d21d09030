package com.dralabex.haikepos.http;

import android.content.Context;

import com.calrivo.commom.utils.JsonUtils;

/**
 * The builder IRequest.upload returns; like PostRequest's object constructor, the object is sent as JSON.
 */
public class UploadRequest<T> extends BaseRequest<UploadRequest<T>> {

    public UploadRequest(Context context, String url, T params) {
        this.context = context;
        this.url = url;
        this.params = JsonUtils.string(params);
    }
}
