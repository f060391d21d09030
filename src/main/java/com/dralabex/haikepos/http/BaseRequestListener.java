/*
 * Gives OnUploadListener subclasses empty onFinish and onFailed hooks, so overriding either one is
 * optional.
 */
package com.dralabex.haikepos.http;

import com.yanzhenjie.nohttp.rest.Response;

public abstract class BaseRequestListener<T> extends OnUploadListener {

    public void onFinish(){};

    public void onFailed(int what, Response<T> response){};
}
