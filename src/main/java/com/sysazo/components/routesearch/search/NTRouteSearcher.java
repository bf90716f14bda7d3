/*
 * Base class for route searchers that queues requests and runs them one at a time on a lazily
 * created background SearchThread. Callers go through the startSearch variants, which offer a
 * typed request to a one-slot queue. The thread takes each request and calls the matching abstract
 * search method between onSearchWillStart and onSearchDidDone. Subclasses report results through
 * the notify methods and can pause the search thread with waitSearchThread until
 * restartSearchThread wakes it. abort drops the pending request and asks the subclass to stop the
 * running search. destroy also quits the thread.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.LogDirectory;
import app.util.NTLog;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResultStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 経路検索API全般の設定、実行。
 */
public abstract class NTRouteSearcher implements Serializable {
    
    private static final String TAG = NTRouteSearcher.class.getSimpleName();

    /**
     * Queue capacity: only one request can wait while another runs, and any further offer fails
     * until the thread takes it.
     */
    private static final int MAX_WAIT_QUE = 1;

    /**
     * Shared by the caller side, which offers and clears requests, and by the search thread, which
     * takes them. The blocking queue provides the thread safety.
     */
    private final BlockingQueue<SearchRequest> mWaitQueue = new ArrayBlockingQueue<>(MAX_WAIT_QUE);

    /** 検索を実行するスレッド。 */
    private SearchThread mThread;

    /** 経路検索結果のコールバックを受け取るリスナー。 */
    private SearchListener mListener;

    /**
     * Stays 0 until setTimeout is called, and setTimeout never stores a negative value.
     */
    private int mTimeoutMsec;

    private NTGuideLanguage mGuideLanguage = NTGuideLanguage.JA_JP;

    private final NTDatum mSearchDatum;
    private NTRequestMethodType mRequestMethodType = NTRequestMethodType.GET;

    /**
     * コンストラクタ。
     *
     * @param datum 検索の際測地系。
     * @param listener 検索の成功、失敗のコールバックを受け取る。
     */
    public NTRouteSearcher(@NonNull NTDatum datum, @Nullable SearchListener listener) {
        mSearchDatum = datum;
        setListener(listener);
    }

    /**
     * Appends the response bytes to a file in the daily log directory. The file name is a
     * yyyyMMddHHmmssSSS stamp of the current time, an underscore, dateString and ".dat". Nothing
     * is written for null or empty bytes or when there is no log directory.
     */
    static void outputRouteData(byte[] bytes, String dateString) {
        if (bytes == null || bytes.length == 0) {
            return;
        }

        String routeLogPath = LogDirectory.getDailyDir();
        if (routeLogPath == null) {
            return;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.JAPAN);
        File file = new File(routeLogPath, formatter.format(new Date()) + "_" + dateString + ".dat");

        // The stream opens in append mode, and try-with-resources closes it. An IOException is
        // logged and not rethrown.
        try (FileOutputStream stream = new FileOutputStream(file, true)) {
            stream.write(bytes);
        } catch (IOException e) {
            NTLog.warnException(TAG, e);
        }
    }

    /**
     * 検索スレッドを終了します。
     */
    private void quitSearchThread() {
        // getSearchThread returns null for a thread that has already quit, so a second destroy
        // does nothing here.
        SearchThread thread = getSearchThread();
        if (thread != null) {
            thread.quit();
        }
    }

    /**
     * 待機中の検索リクエストを破棄し、実行中の検索を中断します。
     */
    public void abort() {
        // The pending request is removed first, so it cannot start after the current search is
        // aborted. onAbort is only called while a search is being processed.
        mWaitQueue.clear();
        if (isRunning()) {
            onAbort();
        }
    }

    /**
     * Searcherリソースを破棄します。
     * <p>
     * Searcherインスタンスを再利用したい場合は、{@link NTRouteSearcher#abort()}を代わりに使ってください。
     * </p>
     */
    public void destroy() {
        // The order matters: pending and running work is stopped first, then the subclass releases
        // its resources, and only then is the thread interrupted so that its run loop can end.
        abort();
        onDestroy();
        quitSearchThread();
    }

    @Override
    protected void finalize() throws Throwable {
        // destroy runs in finally, so it still happens if super.finalize throws.
        try {
            super.finalize();
        } finally {
            destroy();
        }
    }

    /**
     * {@link NTRouteSearcher}用の検索スレッドを取得します。
     *
     * @return 停止していないスレッドを返します。未開始または停止している場合、nullを返します。
     */
    @Nullable
    SearchThread getSearchThread() {
        // mThread is read once into a local, so the null check and the returned value refer to the
        // same thread even if mThread is replaced meanwhile.
        SearchThread thread = mThread;
        if (thread == null || thread.isAborted()) {
            return null;
        }
        return thread;
    }

    /**
     * 検索が実行中の場合、trueを返します。
     *
     * @return 実行中の場合、trueを返します。
     */
    public boolean isRunning() {
        SearchThread thread = getSearchThread();
        // processing is volatile, so this read sees the search thread's latest value without
        // locking.
        return thread != null && thread.isProcessing();
    }

    /**
     * 全体経路検索完了したことを通知します。<br>
     *
     * @param section 検索に使用した区間の情報
     * @param store 解析後の経路データ。
     */
    void notifySearchComplete(@NonNull final NTRouteSection section, @NonNull final RouteResultStore store) {
        // The store is released when no listener exists, because nothing else would take it.
        SearchListener listener = getListener();
        if (listener == null) {
            // リスナーがいない場合は解放
            store.release();
        } else {
            listener.onSearchComplete(section, store);
        }
    }

    /**
     * 経路検索完了 (エラー)を通知します。
     *
     * @param section 検索に使用した区間の情報
     * @param errorCode NTRouteSearchErrorType。
     */
    void notifySearchError(@NonNull NTRouteSection section, @NonNull NTRouteSearchErrorType errorCode) {
        SearchListener listener = getListener();
        if (listener != null) {
            listener.onSearchError(section, errorCode);
        }
    }

    /**
     * 概要経路検索が完了したことを通知します。
     *
     * @param section 検索に使用した区間の情報
     * @param result {@link NTRouteSummary}のリスト
     */
    void notifySearchSummary(@NonNull final NTRouteSection section, @NonNull List<NTRouteSummary> result) {
        SearchListener listener = getListener();
        if (listener != null) {
            listener.onSearchSummary(section, result);
        }
    }

    /**
     * 誘導データの更新が完了したことを通知します。
     * @param section 経路情報
     * @param result {@link NTNvGuidanceResult}。
     */
    void notifyUpdateGuidance(@NonNull final NTRouteSection section, @NonNull final NTNvGuidanceResult result) {
        SearchListener listener = getListener();
        if (listener == null) {
            // As with the store, the guidance result is disposed here when no listener is there to
            // receive it.
            result.dispose();
        } else {
            listener.onSearchCompleteForUpdateGuidanceData(result);
        }
    }

    /**
     * 検索要求スレッドを再開します。
     */
    void restartSearchThread() {
        SearchThread thread = getSearchThread();
        if (thread != null) {
            // Sets the woken flag before notifying, so a wake that comes before awaitWake is not
            // lost.
            thread.wakeWaiters();
        }
    }

    /**
     * 経路検索を開始します。
     *
     * @param section 経路検索を行うための検索区間情報
     * @return リクエストされた場合、trueを返します。
     */
    public boolean startSearch(@NonNull NTRouteSection section) {
        // SearchType.NORMAL has the value 0, which is case 0 in SearchThread.run.
        return startSearch(section, SearchType.NORMAL.getValue());
    }

    /**
     * 検索スレッドを待機させます。
     */
    void waitSearchThread() {
        SearchThread thread = getSearchThread();
        if (thread != null) {
            // Blocks the calling thread, expected to be the search thread, until
            // restartSearchThread is called. With no live thread it returns at once.
            thread.awaitWake();
        }
    }

    /**
     * リクエストを検索キューに投入し、必要に応じて検索スレッドを開始します。
     *
     * @param payload リクエスト
     * @param type リクエスト種別 (0:通常, 1:更新チェック, 2:オンライン, 3:道なり)
     * @return リクエストされた場合、trueを返します。
     */
    private synchronized boolean startSearch(@NonNull Object payload, int type) {
        // Nothing is queued without a listener; run drops a request whose listener was removed.
        if (mListener == null) {
            return false;
        }
        // offer does not block: it fails when a request is already waiting, and startSearch then
        // returns false.
        if (!mWaitQueue.offer(new SearchRequest(payload, type))) {
            return false;
        }

        SearchThread thread = mThread;
        if (thread == null) {
            thread = new SearchThread();
            // Set before it starts: the search that it runs waits on mThread for the answer.
            mThread = thread;
            thread.start();
        } else if (thread.isAborted()) {
            // An aborted thread is never replaced here, so the call returns false once the
            // searcher's thread has quit.
            return false;
        }
        return true;
    }

    /**
     * 検索処理開始がリクエスト可能かを判別します。
     *
     * @return 検索処理開始がリクエスト可能な場合、true
     */
    public boolean canSearchStart() {
        // Only reports whether the waiting slot is free; a search may still be running when this
        // is true.
        return mWaitQueue.isEmpty();
    }

    /**
     * 更新区間チェックをリクエストします。
     *
     * @param request 経路検索情報
     * @return リクエストされた時にtrue
     */
    public boolean startCheckUpdate(@NonNull RouteSearchRequest request) {
        // The int passed here selects a case in SearchThread.run; it is not a SearchType value.
        // Type 1 runs checkUpdate.
        return startSearch(request, 1);
    }

    /**
     * 道なり検索を開始します。
     *
     * @param section 検索区間
     * @return リクエストされた時に true
     */
    public boolean startFollowRoadSearch(@NonNull NTRouteSection section) {
        // Type 3 runs searchFollowRoad. SearchType.FOLLOW_ROAD is 4, so the two numberings do not
        // match here.
        return startSearch(section, 3);
    }

    /**
     * オンライン検索を開始します。
     *
     * @param section 検索区間
     * @return リクエストされた場合にtrue
     */
    public boolean startOnlineSearch(@NonNull NTRouteSection section) {
        // Type 2 runs searchOnline.
        return startSearch(section, 2);
    }

    /**
     * {@link NTRouteSearcher#getRequestMethodType()} で取得可能なタイプの一覧です。
     */
    public enum NTRequestMethodType {

        /** GET */
        GET(0),
        /** POST */
        POST(0x0102),
        ;

        /**
         * Fixed int code for each method, returned by getValue; toVolleyRequestMethodType does not
         * use it.
         */
        private final int mValue;

        NTRequestMethodType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        public int toVolleyRequestMethodType() {
            // POST maps to Volley's POST. GET, and the default branch, map to Volley's GET.
            switch (this) {
                case POST:
                    return com.android.volley.Request.Method.POST;
                case GET:
                default:
                    return com.android.volley.Request.Method.GET;
            }
        }
    }

    /**
     * 経路検索の種類を表します。
     */
    public enum SearchType {
        NORMAL(0),
        REROUTE(1),
        ROUTECHECK(2),
        FOLLOW_ROAD(4),
        BYWAY_ROUTE(5),
        BYWAY_ROUTE_CHECK(6),
        /**
         * As an int, the literal 0xffffffff is -1.
         */
        NONE(0xffffffff);

        private final int mValue;

        SearchType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * 検索スレッドです。
     */
    class SearchThread extends Thread {

        /**
         * Written by quit from another thread and read by run and getSearchThread, so it is
         * volatile.
         */
        private volatile boolean aborted;

        /**
         * True only while run is dispatching a request; isRunning reads it.
         */
        private volatile boolean processing;

        /** Set by wakeWaiters and consumed by awaitWake. */
        private boolean woken;

        /**
         * スレッドを終了させます。
         */
        void quit() {
            aborted = true;
            // aborted is set before the interrupt, so when take throws in run the loop sees the
            // flag and exits.
            interrupt();
        }

        /**
         * 待機中のスレッドを復帰させます。
         */
        synchronized void wakeWaiters() {
            // The flag keeps the wake until awaitWake consumes it; calling notifyAll alone would
            // be lost if nobody was waiting yet.
            woken = true;
            notifyAll();
        }

        /**
         * 復帰されるまで待機します。
         */
        synchronized void awaitWake() {
            try {
                // The loop handles spurious wakeups, and clearing the flag afterwards makes the
                // next awaitWake block again.
                while (!woken) {
                    this.wait();
                }
                woken = false;
            } catch (InterruptedException e) {
                NTLog.warnException(TAG, e);
                // Restores the interrupt status so the run loop's next take throws and can check
                // aborted. woken is left unchanged.
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            while (true) {
                final SearchRequest request;
                try {
                    // Blocks until a request arrives. An interrupt ends the loop only after quit;
                    // any other interrupt goes back to waiting.
                    request = mWaitQueue.take();
                } catch (InterruptedException e) {
                    if (this.aborted) {
                        break;
                    }
                    continue;
                }

                // The listener is read once, so onSearchWillStart and onSearchDidDone for a
                // request go to the same listener even if setListener changes it meanwhile.
                final SearchListener listener = mListener;
                if (listener == null) {
                    continue;
                }
                // finally clears the flag even when a search method throws.
                processing = true;
                try {
                    switch (request.type) {
                        case 0:     // NORMAL
                            // Every type wraps its search call between onSearchWillStart and
                            // onSearchDidDone on this thread, and the search's boolean result is
                            // ignored.
                            listener.onSearchWillStart((NTRouteSection) request.payload);
                            search((NTRouteSection) request.payload);
                            listener.onSearchDidDone((NTRouteSection) request.payload);
                            break;
                        case 1:     // CHECK_UPDATE
                            // For an update check the payload is a RouteSearchRequest, and the
                            // callbacks get its section.
                            RouteSearchRequest searchRequset = (RouteSearchRequest) request.payload;
                            listener.onSearchWillStart(searchRequset.getSection());
                            checkUpdate(searchRequset);
                            listener.onSearchDidDone(searchRequset.getSection());
                            break;
                        case 2:     // ONLINE
                            listener.onSearchWillStart((NTRouteSection)request.payload);
                            searchOnline((NTRouteSection)request.payload);
                            listener.onSearchDidDone((NTRouteSection)request.payload);
                            break;
                        case 3:     // FOLLOW_ROAD
                            listener.onSearchWillStart((NTRouteSection)request.payload);
                            searchFollowRoad((NTRouteSection)request.payload);
                            listener.onSearchDidDone((NTRouteSection)request.payload);
                            break;
                    }
                } finally {
                    processing = false;
                }
            }
        }

        boolean isAborted() {
            return aborted;
        }

        boolean isProcessing() {
            return processing;
        }
    }

    /**
     * Pairs a payload with its run case number. The payload is an NTRouteSection for types 0, 2
     * and 3 and a RouteSearchRequest for type 1. The constructor's priority argument is stored as
     * type.
     */
    private static class SearchRequest {

        private final Object payload;
        private final int type;

        SearchRequest(@NonNull Object payload, int priority) {
            this.payload = payload;
            this.type = priority;
        }
    }

    /**
     * onSearchWillStart and onSearchDidDone are called on the search thread. The other callbacks
     * are called from the notify methods, on whichever thread the subclass uses.
     */
    public interface SearchListener {
        void onSearchWillStart(NTRouteSection section);

        void onSearchDidDone(NTRouteSection section);

        void onSearchComplete(NTRouteSection section, RouteResultStore store);

        void onSearchError(NTRouteSection section, NTRouteSearchErrorType errorCode);

        void onSearchSummary(NTRouteSection section, List<NTRouteSummary> routeSummary);

        void onSearchCompleteForUpdateGuidanceData(NTNvGuidanceResult guidanceResults);
    }

    /**
     * Called by abort only while isRunning is true.
     */
    protected abstract void onAbort();

    protected abstract void onDestroy();

    /**
     * Called on the search thread for type 0 requests.
     */
    protected abstract boolean search(NTRouteSection section);

    protected abstract boolean checkUpdate(RouteSearchRequest request);

    protected abstract boolean searchOnline(NTRouteSection section);

    protected abstract boolean searchFollowRoad(NTRouteSection section);

    public abstract boolean isUseRoadElevationData();

    public abstract void setUseRoadElevationData(boolean isUse);

    public abstract int getUseTrafficInfo();

    public abstract boolean isUseExpressWayLaneInfo();

    public abstract void setUseExpressWayLaneInfo(boolean isUse);

    public abstract void setUseRouteCache(boolean useCache);

    public abstract boolean isUseRouteCache();

    /**
     * 交通情報の利用を設定します。
     * @param searchType 検索時の交通情報の利用設定
     */
    public abstract void setUseTrafficInfo(int searchType);

    /**
     * 使用する検索条件のリストを設定します。
     *
     * @param priorityList 検索条件(NTCarRouteSearchPriority)
     */
    public abstract void setOfflinePriorityList(@NonNull List<NTCarRouteSearchParam.NTCarRouteSearchPriority> priorityList);

    /**
     * このNTRouteSearcherインスタンスに、設定されている検索条件のリストを取得します。
     *
     * @return 検索条件リスト(NTCarRouteSearchPriority)
     */
    public abstract List<NTCarRouteSearchParam.NTCarRouteSearchPriority> getOfflinePriorityList();

    /**
     * 区間情報を生成します。
     *
     * @param sectionString 区間情報の文字列
     * @param transportType 移動手段
     * @return 区間情報
     */
    public abstract NTRouteSection createRouteSection(String sectionString, NTTransportType transportType);

    /**
     * 検索URLを生成します。
     *
     * @param section 経路情報。
     */
    public abstract String createUrl(NTRouteSection section);

    /**
     * 渡された位置が道路の近くにあるかを判別します。
     *
     * @param location 調べたい緯度経度
     * @param distanceM 最大距離誤差。
     * @return 道路の近くにある場合にtrue
     */
    public abstract boolean isNearRoad(NTRouteSpotLocation location, int distanceM);

    /**
     * 検索を開始する位置として補正した位置を取得します。
     *
     * @param location 調べたい緯度経度
     * @param cartype 車種。
     * @return 補正後の位置
     */
    public abstract NTRouteSpotLocation getAdjustLocation(NTRouteSpotLocation location, int cartype);

    /**
     * 経路検索のリスナーを設定します。
     * @param listener {@link SearchListener}。
     */
    public void setListener(@Nullable SearchListener listener) {
        // A null listener makes startSearch refuse new requests, and run skips any request it
        // takes while the listener is null.
        mListener = listener;
    }

    @Nullable
    public SearchListener getListener() {
        return mListener;
    }

    /**
     * 検索スレッドを設定します。
     *
     * @param thread 検索スレッド
     */
    void setSearchThread(@Nullable SearchThread thread) {
        // Replaces the thread reference directly, without starting the new thread or quitting the
        // old one.
        mThread = thread;
    }

    /**
     * 設定された測地系を返します。
     *
     * @return 設定した測地系を返します。
     */
    @NonNull
    public NTDatum getSearchDatum() {
        return mSearchDatum;
    }

    /**
     * 通信のタイムアウトを設定します。
     *
     * @param timeout タイムアウト時間 [ミリ秒]。<br> 0以下の場合、0を設定します。
     */
    public void setTimeout(int timeout) {
        // Clamps the timeout, so for example -5 and 0 both store 0.
        if (timeout <= 0) {
            timeout = 0;
        }
        mTimeoutMsec = timeout;
    }

    /**
     * タイムアウトを取得します。
     *
     * @return タイムアウトミリ秒
     */
    public int getTimeout() {
        return mTimeoutMsec;
    }

    /**
     * 設定されたガイド言語を返します。
     *
     * @return 言語
     */
    @NonNull
    public NTGuideLanguage getGuideLanguage() {
        return mGuideLanguage;
    }

    /**
     * 利用するガイド言語を設定します。
     *
     * @param language 言語
     */
    public void setGuideLanguage(@NonNull NTGuideLanguage language) {
        mGuideLanguage = language;
    }

    /**
     * リクエストメソッドタイプを設定します。
     *
     * @param requestMethodType リクエストメソッドタイプ
     */
    public void setRequestMethodType(@NonNull NTRequestMethodType requestMethodType) {
        mRequestMethodType = requestMethodType;
    }

    /**
     * リクエストメソッドタイプを取得します。
     *
     * @return リクエストメソッドタイプ
     */
    public NTRequestMethodType getRequestMethodType() {
        return mRequestMethodType;
    }
}
