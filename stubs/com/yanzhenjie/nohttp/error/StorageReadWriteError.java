// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.error): one of the failures it reports.
package com.yanzhenjie.nohttp.error;

public class StorageReadWriteError extends Exception {
    public StorageReadWriteError(String message) {
        super(message);
    }
}
