// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.rest): the outcome of a request.
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
    /**
     * Unlike NoHttp's Response, this carries no headers or response code.
     */
    private final T result;
    private final Exception exception;

    Response(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSucceed() {
        return exception == null;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
