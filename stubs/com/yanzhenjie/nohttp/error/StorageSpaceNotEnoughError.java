// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.error): one of the failures it reports.
package com.yanzhenjie.nohttp.error;

public class StorageSpaceNotEnoughError extends Exception {
    public StorageSpaceNotEnoughError(String message) {
        super(message);
    }
}
