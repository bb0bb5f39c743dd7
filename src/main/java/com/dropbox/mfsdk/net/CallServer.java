/*
 * Holds one process-wide NoHttp request queue with three worker threads, built on the first
 * getInstance call. Callers enqueue requests with a what code and a listener, cancel them by sign
 * or all at once, and poll isOver to learn whether any work is left.
 */
package com.dropbox.mfsdk.net;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * <p>请求服务类。</p>
 */
public class CallServer {

    private static CallServer instance;

    private RequestQueue requestQueue;

    private CallServer() {
        // 初始化请求队列，传入的是线程池大小。
        requestQueue = NoHttp.newRequestQueue(3);
    }

    /**
     * True only when no request is running and none is still waiting to start, so a queued request
     * that has not begun still counts as work.
     */
    public boolean isOver(){
        return requestQueue.unFinishSize()==0 && requestQueue.unStartSize()==0;
    }

    public static synchronized CallServer getInstance() {
        if (instance == null) {
            synchronized (CallServer.class) {
                if(instance == null){
                    instance = new CallServer();
                }
            }
        }
        return instance;
    }

    public <T> void add(int what, Request<T> request, OnResponseListener listener) {
        requestQueue.add(what, request, listener);
    }

    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }
    public void cancelAll() {
        requestQueue.cancelAll();
    }

}
