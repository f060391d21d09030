// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.error): one of the failures it reports.
package com.yanzhenjie.nohttp.error;

public class TimeoutError extends Exception {
    public TimeoutError(String message) {
        super(message);
    }
}
