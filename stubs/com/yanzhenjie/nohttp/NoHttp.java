// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp): makes the request and download queues.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public final class NoHttp {
    private NoHttp() {
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(3);
    }
}
