// Stands in for NoHttp's RequestQueue: N worker threads run requests; callbacks are delivered on the main looper.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestQueue {
    private final ThreadPoolExecutor executor;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Request<?>> waiting = new ArrayList<>();
    private final List<Request<?>> running = new ArrayList<>();

    public RequestQueue(int threads) {
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread t = new Thread(r, "NoHttp-worker");
            t.setDaemon(true);
            return t;
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        synchronized (this) {
            waiting.add(request);
        }
        executor.execute(() -> run(what, request, listener));
    }

    private <T> void run(int what, Request<T> request, OnResponseListener<T> listener) {
        synchronized (this) {
            waiting.remove(request);
            if (request.canceled) return;
            running.add(request);
        }
        main.post(() -> {
            if (!request.canceled) listener.onStart(what);
        });
        Response<T> response;
        boolean ok;
        try {
            response = new Response<>(request.execute());
            ok = true;
        } catch (Exception e) {
            response = new Response<>(null);
            ok = false;
        }
        final Response<T> result = response;
        final boolean succeeded = ok;
        main.post(() -> {
            try {
                if (request.canceled) return;
                if (succeeded) {
                    listener.onSucceed(what, result);
                } else {
                    listener.onFailed(what, result);
                }
                listener.onFinish(what);
            } finally {
                synchronized (RequestQueue.this) {
                    running.remove(request);
                }
            }
        });
    }

    /**
     * Requests running or answered but not yet delivered.
     */
    public synchronized int unFinishSize() {
        return running.size();
    }

    /**
     * Requests waiting for a worker thread.
     */
    public synchronized int unStartSize() {
        return waiting.size();
    }

    /**
     * Cancels the given request (a request is its own sign): it delivers no further callback.
     */
    public synchronized void cancelBySign(Object sign) {
        // In NoHttp a cancel sign is an object set on requests beforehand, and every request
        // carrying it is canceled; this stub matches only a request that is the sign object
        // itself.
        for (Request<?> r : waiting) if (r == sign) r.canceled = true;
        for (Request<?> r : running) if (r == sign) r.canceled = true;
    }

    public synchronized void cancelAll() {
        for (Request<?> r : waiting) r.canceled = true;
        for (Request<?> r : running) r.canceled = true;
    }
}
