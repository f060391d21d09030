// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.rest): runs a request on the calling thread.
package com.yanzhenjie.nohttp.rest;

public enum SyncRequestExecutor {
    INSTANCE;

    public <T> Response<T> execute(Request<T> request) {
        return request.execute();
    }
}
