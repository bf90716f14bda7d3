/*
 * Tracks the outcome of map requests sent through a shared request queue and holds back further
 * requests for a backoff window after errors. Requests are tagged with this loader before they are
 * enqueued, so they can later be cancelled as a group. Volley errors are mapped to a result by
 * onRequestError, and results are passed to onEndMapRequest. That method updates the failure
 * count, the last failure time and the retry interval under this object's lock, then notifies the
 * listener. checkRequestable reads the same three fields to tell callers whether the window since
 * the last failure has passed.
 */
package com.sysazo.components.map3.options.access.loader.online;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import app.http.HeaderProvider;
import app.http.QueryProvider;

import java.util.List;

import map.request.BaseMapRequest;
import map.request.PrioritizedRequest;
import map.request.PrioritizedTypedRequest;
import map.request.RequestQueue;

/**
 * WEBとの通信機能を持つクラス
 */
public abstract class NTAbstractOnlineLoader {

    /**
     * Fixed retry window, in milliseconds, after a timeout.
     */
    private static final long TIMEOUT_INTERVAL = 10 * 1000;
    /**
     * Fixed retry window, in milliseconds, after a network error; the same value is not used for
     * ordinary failures.
     */
    private static final long FAILURE_INTERVAL_MIN = 2 * 1000;
    /**
     * Upper bound, in milliseconds, for the growing window after ordinary failures.
     */
    private static final long FAILURE_INTERVAL_MAX = 240 * 1000;
    /**
     * A last failure time of 0 means no failure is being tracked.
     */
    private static final long DEFAULT_FAILURE_TIME = 0;
    private static final long DEFAULT_INTERVAL = 0;

    private final RequestQueue mRequestHandler;
    /**
     * Counts only FAILURE results. It drives the quadratic growth of the window and is cleared
     * only by resetFailureCounters.
     */
    private int mFailureCount;
    private long mLastFailureTime;
    /**
     * Length of the current backoff window in milliseconds, measured from mLastFailureTime.
     */
    private long mRequestInterval;

    protected final Context mContext;

    protected final HeaderProvider mWebHeaderListener;
    protected final QueryProvider mWebQueryListener;

    private NTOnMapRequestResultListener mOnRequestResultListener;

    /**
     * リクエストの実行結果を表します。
     */
    public enum NTRequestResult {
        /** 実行成功 */
        SUCCESS,
        /** 実行エラー */
        FAILURE,
        /** インターネット未接続によるエラー */
        NO_CONNECTION,
        /** タイムアウトによるエラー */
        TIMEOUT,
        /** キャンセル */
        CANCEL
    }

    public NTAbstractOnlineLoader(Context context, RequestQueue requestQueue, HeaderProvider webHeaderListener) {
        this(context, requestQueue, webHeaderListener, null);
    }

    public NTAbstractOnlineLoader(Context context, RequestQueue requestQueue, HeaderProvider webHeaderListener, QueryProvider webQueryListener) {
        mContext = context;
        mRequestHandler = requestQueue;
        mWebHeaderListener = webHeaderListener;
        mWebQueryListener = webQueryListener;
        // Starts with no window, so checkRequestable returns true straight away.
        resetFailureCounters();
    }

    public void addRequest(BaseMapRequest request) {
        throw null;
    }

    /**
     * リクエストを追加します。
     *
     * @param request 追加するリクエスト
     */
    public void addRequest(PrioritizedRequest request) {
        // Tagging with this loader lets cancelRequest remove exactly the requests this loader
        // added.
        request.setTag(this);
        mRequestHandler.enqueue(request);
    }

    public void addRequest(PrioritizedTypedRequest request) {
        request.setTag(this);
        mRequestHandler.enqueue(request);
    }

    /**
     * リクエスト処理を破棄します。
     */
    public void destroyRequest() {
        mRequestHandler.shutdown();
    }

    /**
     * リクエストをキャンセルします。
     */
    public void cancelRequest() {
        mRequestHandler.cancelByTag(this);
    }

    /**
     * 複数のリクエストを追加します。
     * @param requestList リクエストのリスト
     */
    public void addRequestList(List<? extends PrioritizedRequest> requestList) {
        for (PrioritizedRequest request : requestList) {
            request.setTag(this);
            mRequestHandler.enqueue(request);
        }
    }

    /**
     * リクエストを実行して良いかチェックします。
     * @return　リクエストを実行して良い場合はtrue
     */
    public synchronized boolean checkRequestable() {
        if (mLastFailureTime == DEFAULT_FAILURE_TIME) {
            return true;
        }

        // Example: a 10000 ms window with the last failure 4000 ms ago gives false, and the same
        // window 12000 ms later gives true.
        return mRequestInterval <= System.currentTimeMillis() - mLastFailureTime;
    }

    /**
     * マップリクエストの取得完了時に呼び出されます。<br>
     * リクエスト実行リトライ間隔の制御をおこないます。
     * @param result リクエストの実行結果
     */
    public synchronized void onEndMapRequest(NTRequestResult result) {
        // A cancelled request neither changes the backoff state nor notifies the listener.
        if (result == NTRequestResult.CANCEL) {
            return;
        }
        switch (result) {
            case SUCCESS:
                calcSuccessInterval();
                break;
            case FAILURE:
                calcFailureInterval();
                break;
            case NO_CONNECTION:
                calcNoConnectionInterval();
                break;
            case TIMEOUT:
                calcTimeoutInterval();
                break;
            default:
                break;
        }
        // FAILURE, NO_CONNECTION and TIMEOUT all reach onRequestFailure.
        if (mOnRequestResultListener != null) {
            if (result == NTRequestResult.SUCCESS) {
                mOnRequestResultListener.onRequestSuccess();
            } else {
                mOnRequestResultListener.onRequestFailure();
            }
        }
    }

    private void calcSuccessInterval() {
        // A success that arrives while the window is still open leaves the backoff in place, so an
        // older in-flight request cannot clear it early. With no failure recorded, the elapsed
        // time since 0 is huge and the counters are simply reset again.
        if (mRequestInterval <= System.currentTimeMillis() - mLastFailureTime) {
            resetFailureCounters();
        }
    }

    private void resetFailureCounters() {
        mFailureCount = 0;
        mLastFailureTime = 0;
        mRequestInterval = DEFAULT_INTERVAL;
    }

    private synchronized void calcFailureInterval() {
        long interval;
        {
            long now = System.currentTimeMillis();

            // Failures inside the current window are ignored, so several in-flight requests
            // failing together count as one failure.
            if (mRequestInterval > now - mLastFailureTime) {
                return;
            }

            mFailureCount += 1;
            mLastFailureTime = now;

            // Once the cap is reached, the count and time still advance but the window stays at
            // the cap.
            if (mRequestInterval >= FAILURE_INTERVAL_MAX) {
                return;
            }

            // Grows with the square of the failure count and adds up to the same amount again at
            // random. Example from a window of 0: the first failure gives 1000 plus up to 1000
            // more, so 1000–2000 ms. The second adds 4000 plus up to 4000 on top of that.
            long minInterval = mFailureCount * mFailureCount * 1000;
            interval = mRequestInterval + minInterval + (long) (minInterval * Math.random());
        }

        if (interval > FAILURE_INTERVAL_MAX) {
            interval = FAILURE_INTERVAL_MAX;
        }
        mRequestInterval = interval;
    }

    private synchronized void calcNoConnectionInterval() {
        long now = System.currentTimeMillis();

        // As with FAILURE, a repeat inside the open window is ignored.
        if (mRequestInterval > now - mLastFailureTime) {
            return;
        }

        mLastFailureTime = now;
        // Replaces the window outright rather than growing it, and leaves mFailureCount untouched,
        // so a later FAILURE adds on top of this value.
        mRequestInterval = FAILURE_INTERVAL_MIN;
    }

    private synchronized void calcTimeoutInterval() {
        long now = System.currentTimeMillis();

        if (mRequestInterval > now - mLastFailureTime) {
            return;
        }

        mLastFailureTime = now;
        // Replaces the window outright with the fixed timeout value and does not count as a
        // failure.
        mRequestInterval = TIMEOUT_INTERVAL;
    }

    /**
     * リクエストがキャンセルされた時の結果を返します。
     *
     * @return キャンセルの戻り値
     */
    protected NTRequestResult onRequestCancel() {
        return NTRequestResult.CANCEL;
    }

    /**
     * 値の取得に失敗した時に呼び出されます。
     *
     * @param error Volleyのコンテンツエラー
     * @return 失敗時の戻り値
     */
    protected NTRequestResult onRequestError(VolleyError error) {
        // The checks run in order: a NetworkError becomes NO_CONNECTION, a TimeoutError becomes
        // TIMEOUT, and every other error becomes FAILURE.
        if (error instanceof NetworkError) {
            // インターネット未接続エラー
            return NTRequestResult.NO_CONNECTION;
        } else if (error instanceof TimeoutError) {
            // タイムアウトエラー
            return NTRequestResult.TIMEOUT;
        } else {
            return NTRequestResult.FAILURE;
        }
    }

    /**
     * リクエストの実行結果を通知するリスナーを設定します。
     *
     * @param listener 通知を受け取るリスナー
     */
    public void setOnMapRequestResultListener(NTOnMapRequestResultListener listener) {
        mOnRequestResultListener = listener;
    }

    public void clearOnMapRequestResultListener() {
        mOnRequestResultListener = null;
    }
}
