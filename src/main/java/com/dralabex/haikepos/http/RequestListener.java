/*
 * Success callback that receives the response body as a plain String.
 */
package com.dralabex.haikepos.http;

import com.yanzhenjie.nohttp.rest.Response;

public abstract class RequestListener extends BaseRequestListener{
    public abstract void onSuccess(Response<String> response);

}
