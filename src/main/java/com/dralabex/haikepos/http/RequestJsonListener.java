/*
 * Success callback that receives the response already typed as T.
 */
package com.dralabex.haikepos.http;

import com.yanzhenjie.nohttp.rest.Response;

public abstract class RequestJsonListener<T> extends BaseRequestListener{
    public abstract void onSuccess(Response<T> response);
}
