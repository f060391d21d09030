// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.download): runs downloads on worker threads.
package com.yanzhenjie.nohttp.download;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
    private final ExecutorService workers;
    private final Set<DownloadRequest> unfinished = ConcurrentHashMap.newKeySet();

    public DownloadQueue(int threadPoolSize) {
        workers = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp-download");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        unfinished.add(request);
        workers.execute(() -> {
            try {
                request.download(what, listener);
            } finally {
                unfinished.remove(request);
            }
        });
    }

    public void cancelBySign(Object sign) {
        for (DownloadRequest request : unfinished) {
            if (sign != null && sign.equals(request.getCancelSign())) request.cancel();
        }
    }

    public void cancelAll() {
        for (DownloadRequest request : unfinished) request.cancel();
    }
}
