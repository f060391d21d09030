package com.dralabex.haikepos.http;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * The app's NoHttp request queue (for requests the screens build themselves) and download queue.
 */
public class CallServer {
    private static CallServer instance;

    private final RequestQueue requestQueue = NoHttp.newRequestQueue();
    private final DownloadQueue downloadQueue = NoHttp.newDownloadQueue();

    private CallServer() {
    }

    public static synchronized CallServer getInstance() {
        if (instance == null) instance = new CallServer();
        return instance;
    }

    public <T> void request(int what, Request<T> request, OnResponseListener<T> listener) {
        requestQueue.add(what, request, listener);
    }

    /** Cancels every request of this queue that has not answered yet. */
    public void cancelRequest() {
        requestQueue.cancelAll();
    }

    public void download(int what, DownloadRequest request, DownloadListener listener) {
        downloadQueue.add(what, request, listener);
    }
}
