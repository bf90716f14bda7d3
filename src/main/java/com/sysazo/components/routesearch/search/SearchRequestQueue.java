/*
 * Serializes search requests onto the shared Volley queue so that at most one is in flight and at
 * most one more waits. The deque head is the request sent to Volley. add sends a request at once
 * only when it becomes the head, and the end-of-request callback postRunnable removes the head and
 * sends the next one. getWaitTime marks the head finished, which is what lets add accept a second
 * request. The constructor acquires the shared queue, and release gives it back.
 */
package com.sysazo.components.routesearch.search;

import android.content.Context;

import com.sysazo.components.common.internal.net.volley.BaseWebRequest;

import java.util.ArrayDeque;

public class SearchRequestQueue<T> implements BaseWebRequest.OnEndRequestListener {

    private final RequestQueueHolder queueManager;
    private final ArrayDeque<BaseWebRequest<T>> pendingRequests = new ArrayDeque<>();

    @Override
    public synchronized void postRunnable(Runnable runnable) {
        // Treats the head as the request that just ended, since enqueueRequest is only ever called
        // with the head.
        BaseWebRequest<T> completedRequest = pendingRequests.poll();
        if (completedRequest == null) {
            return;
        }

        // 別スレッドでランナブルを実行
        new Thread(runnable).start();

        // 次のリクエストがあれば通信を実行する。
        BaseWebRequest<T> nextRequest = pendingRequests.peek();
        // The ended request's runnable has been started on its own thread; the next request is now
        // the head and is sent.
        if (nextRequest != null) {
            enqueueRequest(nextRequest);
        }
    }

    public synchronized long getWaitTime() {
        // Trace: add A (sent); getWaitTime marks A finished and returns A's time. add B, which
        // waits; add C is refused. getWaitTime again removes B without sending it and returns B's
        // time, and a third call returns -1. The casts require every added request to be a
        // BaseSearchRequest.
        BaseSearchRequest<T> runningRequest = (BaseSearchRequest<T>) pendingRequests.peekFirst();
        if (runningRequest == null) {
            return -1;
        }
        if (runningRequest.isFinished()) {
            if (pendingRequests.size() == 2) {
                runningRequest = (BaseSearchRequest<T>) pendingRequests.removeLast();
                return runningRequest.getCreatedAt();
            } else {
                return -1;
            }
        } else {
            runningRequest.markFinished();
            return runningRequest.getCreatedAt();
        }
    }

    public synchronized boolean add(BaseWebRequest<T> request) {
        if (request == null) {
            return false;
        }
        if (!canAccept()) {
            return false;
        }
        pendingRequests.offer(request);
        if (pendingRequests.size() == 1) {
            // 次に通信がない場合、通信を開始する。
            enqueueRequest(request);
        }
        return true;
    }

    /**
     * このキューで実行されるリクエストを、待機リストに供給します。
     *
     * @param request 実行するリクエスト
     */
    private void enqueueRequest(BaseWebRequest<T> request) {
        // The end listener routes completion back to postRunnable, and the tag is the object
        // release later passes to the holder for cancelling.
        request.setEndRequestListener(this);
        request.setTag(this);
        queueManager.addToQueue(request);
    }

    /**
     * このキューが追加を許可するかどうか.
     *
     * @return キューが空、または先頭のリクエストが終了済みの場合はtrue
     */
    private boolean canAccept() {
        if (pendingRequests.size() >= 2) {
            // 規定のキューを超えている場合is_finishedにかかわらずadd不可能
            return false;
        }
        BaseSearchRequest<T> runningRequest = (BaseSearchRequest<T>) pendingRequests.peek();
        boolean hasRequest = (runningRequest != null);
        return !hasRequest || runningRequest.isFinished();
    }

    /** コンストラクタ. */
    public SearchRequestQueue(Context context) {
        queueManager = RequestQueueHolder.getInstance();
        queueManager.acquire(context);
    }

    /**
     * このキューで作成された検索リクエストの破棄・VolleyのRequestQueue
     * の開放を行います。
     */
    public void release() {
        queueManager.release(this);
    }
}
