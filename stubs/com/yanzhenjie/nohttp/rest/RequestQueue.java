// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.rest): runs requests on worker threads, answers on the main looper.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService workers;
    private final Set<Request<?>> unfinished = ConcurrentHashMap.newKeySet();

    public RequestQueue(int threadPoolSize) {
        workers = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp-request");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** onStart, then onSucceed or onFailed, then onFinish; a canceled request gets nothing more. */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        unfinished.add(request);
        // Runs requests in submission order on the pool and ignores request priority, which
        // NoHttp's own queue honors.
        workers.execute(() -> {
            if (request.isCanceled()) {
                unfinished.remove(request);
                return;
            }
            post(() -> listener.onStart(what));
            final Response<T> response = request.execute();
            unfinished.remove(request);
            post(() -> {
                if (request.isCanceled()) return;
                if (response.isSucceed()) listener.onSucceed(what, response);
                else listener.onFailed(what, response);
                listener.onFinish(what);
            });
        });
    }

    public void cancelBySign(Object sign) {
        for (Request<?> request : unfinished) {
            if (sign != null && sign.equals(request.getCancelSign())) request.cancel();
        }
    }

    public void cancelAll() {
        for (Request<?> request : unfinished) request.cancel();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
