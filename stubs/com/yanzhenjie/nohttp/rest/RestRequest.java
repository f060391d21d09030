// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.rest): the base the app's own requests extend.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public abstract class RestRequest<T> extends Request<T> {

    public RestRequest(String url) {
        super(url);
    }

    public RestRequest(String url, RequestMethod method) {
        super(url, method);
    }
}
