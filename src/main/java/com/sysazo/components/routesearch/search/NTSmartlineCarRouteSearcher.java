/*
 * Runs car route searches by asking an online searcher first, and falls back to an offline car
 * searcher over the same section when a plain car search fails online before any result is
 * delivered. Both inner searchers report to this object as their listener. Each search entry point
 * records a SearchState for the section in a concurrent map, runs on the base class's search
 * thread, and removes that state in a finally block. The callbacks read that state to hold
 * summaries, flag aborts and completion, rewrite late errors and hide online errors the offline
 * pass will cover, then forward to this searcher's own listener. Setting calls are passed to one
 * or both inner searchers.
 */
package com.sysazo.components.routesearch.search;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResultStore;

import app.http.RequestConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 車探索ハイブリッド用クラス。<br>
 * オンラインとオフラインを連携して探索を行います。
 */
public class NTSmartlineCarRouteSearcher extends NTRouteSearcher
        implements NTRouteSearcher.SearchListener {
    private static final String TAG = NTSmartlineCarRouteSearcher.class.getSimpleName();

    /**
     * Holds an entry only while a search call is running for that section, so a callback whose
     * section has no entry is dropped and its result is released or disposed. ConcurrentHashMap
     * rejects null keys, so the section passed in must not be null.
     */
    private final Map<NTRouteSection, SearchState> mRouteSearchContainerMap = new ConcurrentHashMap<>();
    private final NTOnlineRouteSearcher mOnlineSearcher;
    private final NTOfflineCarRouteSearcher mOfflineSearcher;

    /**
     * コンストラクタ。
     *
     * @param context 実行コンテキスト
     * @param baseUrl ベースとなるurl
     * @param requestConfig 通信ヘッダ情報
     */
    public NTSmartlineCarRouteSearcher(
            @NonNull Context context, @NonNull String baseUrl, @NonNull RequestConfig requestConfig) {
        this(context, baseUrl, requestConfig, null);
    }

    /**
     * コンストラクタ。
     *
     * @param context 実行コンテキスト
     * @param baseUrl ベースとなるurl
     * @param requestConfig 通信ヘッダ情報
     * @param listener コールバックリスナ
     */
    public NTSmartlineCarRouteSearcher(@NonNull Context context, @NonNull String baseUrl,
                                       @NonNull RequestConfig requestConfig, @Nullable SearchListener listener) {
        super(NTDatum.TOKYO, listener);
        // Both inner searchers get this object as their listener, so every result and error goes
        // through the callbacks below before it reaches the listener given to super.
        mOfflineSearcher = new NTOfflineCarRouteSearcher(baseUrl, this);
        mOnlineSearcher = new InternalOnlineRouteSearcher(context, requestConfig, this);
    }

    /**
     * コンストラクタ。
     *
     * @param context 実行コンテキスト
     * @param accessor ファイルにアクセスするFileAccessor
     * @param requestConfig 通信ヘッダ情報
     */
    public NTSmartlineCarRouteSearcher(
            @NonNull Context context, @NonNull NTFileAccessor accessor, @NonNull RequestConfig requestConfig) {
        this(context, accessor, requestConfig, null);
    }

    /**
     * コンストラクタ。
     *
     * @param context 実行コンテキスト
     * @param accessor ファイルにアクセスするFileAccessor
     * @param requestConfig 通信ヘッダ情報
     * @param listener コールバックリスナ
     */
    public NTSmartlineCarRouteSearcher(@NonNull Context context, @NonNull NTFileAccessor accessor,
                                       @NonNull RequestConfig requestConfig, @Nullable SearchListener listener) {
        super(NTDatum.TOKYO, listener);
        // Wired the same way as the URL-based constructor; only where the offline searcher reads
        // its data from differs.
        mOfflineSearcher = new NTOfflineCarRouteSearcher(accessor, this);
        mOnlineSearcher = new InternalOnlineRouteSearcher(context, requestConfig, this);
    }

    /**
     * Allows an offline fallback only for a plain car search that has not been aborted, has not
     * yet delivered a result and does not continue an earlier route (its original route id is
     * null). A missing state also gives false. The check is made inside onSearchError to hide the
     * online error, and again in search() after the online call returns to start the offline pass.
     */
    private boolean isPerformOfflineRouteSearch(@NonNull NTRouteSection section) {
        SearchState containerState = mRouteSearchContainerMap.get(section);
        if (containerState == null) {
            return false;
        }

        // Check state
        // オフライン探索に切り替えられるのは通常の車探索のみ
        if (containerState.mState != STATE_SEARCH_CAR) {
            return false;
        }

        // Check abort error
        if (containerState.mAborted) {
            return false;
        }

        // 探索結果を通知済みの場合
        if (containerState.mGuidanceDone) {
            return false;
        }

        // 継続探索ではないか確認
        String originalId = section.getOriginalRouteId();
        if (originalId != null) {
            return false;
        }

        return true;
    }

    /**
     * ONLINE_ABORT also counts as an online error here, but it sets mAborted first, so it never
     * passes the fallback check and is always reported.
     */
    private static boolean isOnlineSearchError(NTRouteSearchErrorType errorType) {
        switch (errorType) {
            case ONLINE_ERROR:
            case ONLINE_TIMEOUT:
            case ONLINE_CANNOTCONNECT:
            case ONLINE_ABORT:
            case ONLINE_TERMINATE:
                return true;

            default:
                return false;
        }
    }

    /**
     * InternalOnlineRouteSearcher calls this with the section, which the public listener method
     * lacks. Setting mGuidanceDone makes later errors terminate errors and blocks the offline
     * fallback. Held summaries are sent before the guidance update. With no state for the section,
     * the guidance result is disposed instead.
     */
    private void onSearchCompleteForUpdateGuidanceData(NTRouteSection section, NTNvGuidanceResult guidanceResult) {
        SearchState containerState = mRouteSearchContainerMap.get(section);
        if (containerState == null) {
            guidanceResult.dispose();
            return;
        }

        containerState.mGuidanceDone = true;
        if (containerState.mSummaries != null) {
            notifySearchSummary(section, containerState.mSummaries);
            containerState.mSummaries = null;
        }

        notifyUpdateGuidance(section, guidanceResult);
    }

    /**
     * Start and end events from the inner searchers are not passed on.
     */
    @Override
    public void onSearchDidDone(NTRouteSection section) {
    }

    @Override
    public void onSearchWillStart(NTRouteSection section) {
    }

    /**
     * Follows the same order as the guidance path: mark the search delivered, send held summaries
     * ahead of the result, then pass the result on. A result for a section with no state is
     * released here, since nothing else receives it.
     */
    @Override
    public void onSearchComplete(NTRouteSection section, RouteResultStore result) {
        SearchState containerState = mRouteSearchContainerMap.get(section);
        if (containerState == null) {
            result.release();
            return;
        }

        containerState.mGuidanceDone = true;
        if (containerState.mSummaries != null) {
            notifySearchSummary(section, containerState.mSummaries);
            containerState.mSummaries = null;
        }

        notifySearchComplete(section, result);
    }

    /**
     * Kept empty because guidance updates come with their section through the private overload
     * instead.
     */
    @Override
    public void onSearchCompleteForUpdateGuidanceData(NTNvGuidanceResult guidanceResult) {
    }

    /**
     * Summaries are held as a copy and sent only just before a result. A later summary for the
     * same section, such as one from the offline pass, replaces the earlier one. Summaries of a
     * search that ends without a result are dropped along with its state.
     */
    @Override
    public void onSearchSummary(NTRouteSection section, List<NTRouteSummary> walkSummaries) {
        SearchState containerState = mRouteSearchContainerMap.get(section);
        if (containerState == null) {
            return;
        }

        containerState.mSummaries = new ArrayList<>(walkSummaries);
    }

    @Override
    public void onSearchError(
            NTRouteSection section, NTRouteSearchErrorType errorType) {
        SearchState containerState = mRouteSearchContainerMap.get(section);
        if (containerState == null) {
            return;
        }

        // Once a result has been delivered, a generic error is rewritten as a terminate error:
        // ONLINE_TIMEOUT after completion becomes ONLINE_TERMINATE, OFFLINE_ERROR becomes
        // OFFLINE_TERMINATE, and other types are kept.
        if (containerState.mGuidanceDone) {
            switch (errorType) {
                case ONLINE_ERROR:
                case ONLINE_TIMEOUT:
                case ONLINE_CANNOTCONNECT:
                    errorType = NTRouteSearchErrorType.ONLINE_TERMINATE;
                    break;

                case OFFLINE_ERROR:
                    errorType = NTRouteSearchErrorType.OFFLINE_TERMINATE;
                    break;

                default:
                    break;
            }
        }

        // An abort from either searcher blocks any later offline fallback for this section.
        if (errorType == NTRouteSearchErrorType.ONLINE_ABORT
                || errorType == NTRouteSearchErrorType.OFFLINE_ABORT) {
            containerState.mAborted = true;
        }

        // An online error on a search that can still fall back is not reported, because search()
        // starts the offline pass next. For example, ONLINE_CANNOTCONNECT on a new plain car
        // search that has no result yet stays silent.
        if (isOnlineSearchError(errorType)) {
            // 再探索対象か確認
            if (isPerformOfflineRouteSearch(section)) {
                return;
            }
        }

        notifySearchError(section, errorType);
    }

    @Override
    public void setOfflinePriorityList(
            @NonNull List<NTCarRouteSearchParam.NTCarRouteSearchPriority> priorityList) {
        mOfflineSearcher.setOfflinePriorityList(priorityList);
    }

    @Override
    public List<NTCarRouteSearchParam.NTCarRouteSearchPriority> getOfflinePriorityList() {
        return mOfflineSearcher.getOfflinePriorityList();
    }

    /**
     * Traffic info and route cache settings reach only the online searcher.
     */
    @Override
    public void setUseTrafficInfo(int param) {
        mOnlineSearcher.setUseTrafficInfo(param);
    }

    @Override
    public int getUseTrafficInfo() {
        return mOnlineSearcher.getUseTrafficInfo();
    }

    @Override
    public void setUseRouteCache(boolean enable) {
        mOnlineSearcher.setUseRouteCache(enable);
    }

    /**
     * Read from the online searcher, while the setter writes the language to both.
     */
    @Override
    @NonNull
    public NTGuideLanguage getGuideLanguage() {
        return mOnlineSearcher.getGuideLanguage();
    }

    @Override
    public void setGuideLanguage(@NonNull NTGuideLanguage guideLanguage) {
        mOfflineSearcher.setGuideLanguage(guideLanguage);
        mOnlineSearcher.setGuideLanguage(guideLanguage);
    }

    @Override
    public boolean isUseRouteCache() {
        return mOnlineSearcher.isUseRouteCache();
    }

    @Override
    public String createUrl(NTRouteSection section) {
        return mOnlineSearcher.createUrl(section);
    }

    @Override
    public NTRouteSection createRouteSection(
            String basicUrl, NTTransportType transportType) {
        return mOnlineSearcher.createRouteSection(basicUrl, transportType);
    }

    @Override
    public boolean isNearRoad(NTRouteSpotLocation location, int initRange) {
        return mOfflineSearcher.isNearRoad(location, initRange);
    }

    /**
     * Reports true only when both inner searchers have it enabled.
     */
    @Override
    public boolean isUseExpressWayLaneInfo() {
        return (mOnlineSearcher.isUseExpressWayLaneInfo()
                && mOfflineSearcher.isUseExpressWayLaneInfo());
    }

    @Override
    public void setUseExpressWayLaneInfo(boolean use) {
        mOnlineSearcher.setUseExpressWayLaneInfo(use);
        mOfflineSearcher.setUseExpressWayLaneInfo(use);
    }

    @Override
    public boolean isUseRoadElevationData() {
        return (mOnlineSearcher.isUseRoadElevationData()
                && mOfflineSearcher.isUseRoadElevationData());
    }

    @Override
    public void setUseRoadElevationData(boolean use) {
        mOnlineSearcher.setUseRoadElevationData(use);
        mOfflineSearcher.setUseRoadElevationData(use);
    }

    /**
     * One value for both searchers; the two-argument overload takes the online timeout first.
     */
    @Override
    public void setTimeout(int timeout) {
        mOfflineSearcher.setTimeout(timeout);
        mOnlineSearcher.setTimeout(timeout);
    }

    public void setTimeout(int onlineTimeout, int offlineTimeout) {
        mOfflineSearcher.setTimeout(offlineTimeout);
        mOnlineSearcher.setTimeout(onlineTimeout);
    }

    /**
     * Update checks run online only, under CHECK_UPDATE state, so their online errors are always
     * reported. Without a search thread this returns false and searches nothing. When the online
     * searcher has no thread yet, it is given the base searcher's thread.
     */
    @Override
    protected boolean checkUpdate(RouteSearchRequest request) {
        NTRouteSection section = request.getSection();
        mRouteSearchContainerMap.put(section, new SearchState(STATE_SEARCH_CAR_CHECK_UPDATE));

        boolean result;
        try {
            SearchThread searchThread = getSearchThread();
            if (searchThread == null) {
                result = false;
            } else {
                if (mOnlineSearcher.getSearchThread() == null) {
                    mOnlineSearcher.setSearchThread(searchThread);
                }

                result = mOnlineSearcher.checkUpdate(request);
            }
        } finally {
            mRouteSearchContainerMap.remove(section);
        }

        return result;
    }

    @Override
    protected void onAbort() {
        // Aborts both inner searchers without checking which one is running.
        mOnlineSearcher.onAbort();
        mOfflineSearcher.onAbort();
    }

    @Override
    public void onDestroy() {
        mOnlineSearcher.onDestroy();
        mOfflineSearcher.onDestroy();
    }

    /**
     * The online search runs first. Its return value is replaced by the offline searcher's when
     * the fallback check passes afterwards. For example, if online times out before delivering,
     * onSearchError hides ONLINE_TIMEOUT, the check is then true, and the offline result decides
     * the return value. The state is removed in finally even on exception.
     */
    @Override
    protected boolean search(NTRouteSection section) {
        mRouteSearchContainerMap.put(section, new SearchState(STATE_SEARCH_CAR));

        boolean result;
        try {
            SearchThread searchThread = getSearchThread();
            if (searchThread == null) {
                result = false;
            } else {
                if (mOnlineSearcher.getSearchThread() == null) {
                    mOnlineSearcher.setSearchThread(searchThread);
                }

                result = mOnlineSearcher.search(section);

                // オンライン探索としてエラーがあれば、オフライン計算実行
                if (isPerformOfflineRouteSearch(section)) {
                    result = mOfflineSearcher.search(section);
                }
            }
        } finally {
            mRouteSearchContainerMap.remove(section);
        }

        return result;
    }

    /**
     * Follow-road and online-only searches use their own states, so they never fall back offline.
     */
    @Override
    protected boolean searchFollowRoad(NTRouteSection section) {
        mRouteSearchContainerMap.put(
                section, new SearchState(STATE_SEARCH_CAR_FOLLOW_ROAD));

        boolean result;
        try {
            SearchThread searchThread = getSearchThread();
            if (searchThread == null) {
                result = false;
            } else {
                if (mOnlineSearcher.getSearchThread() == null) {
                    mOnlineSearcher.setSearchThread(searchThread);
                }

                result = mOnlineSearcher.searchFollowRoad(section);
            }
        } finally {
            mRouteSearchContainerMap.remove(section);
        }

        return result;
    }

    @Override
    protected boolean searchOnline(NTRouteSection section) {
        mRouteSearchContainerMap.put(
                section, new SearchState(STATE_SEARCH_CAR_ONLINE));

        boolean result;
        try {
            SearchThread searchThread = getSearchThread();
            if (searchThread == null) {
                result = false;
            } else {
                if (mOnlineSearcher.getSearchThread() == null) {
                    mOnlineSearcher.setSearchThread(searchThread);
                }

                result = mOnlineSearcher.searchOnline(section);
            }
        } finally {
            mRouteSearchContainerMap.remove(section);
        }

        return result;
    }

    /**
     * Location adjustment and road proximity use the offline searcher's data.
     */
    @Override
    public NTRouteSpotLocation getAdjustLocation(
            NTRouteSpotLocation spotLocation, int initRange) {
        return mOfflineSearcher.getAdjustLocation(spotLocation, initRange);
    }

    // 探索中の処理種別
    private static final int STATE_SEARCH_CAR = 1;
    /**
     * Only STATE_SEARCH_CAR allows the offline fallback; the other values only mark which entry
     * point owns the state.
     */
    private static final int STATE_SEARCH_CAR_CHECK_UPDATE = 2;
    private static final int STATE_SEARCH_CAR_ONLINE = 3;
    private static final int STATE_SEARCH_CAR_FOLLOW_ROAD = 4;

    /**
     * Per-call state shared by the entry method and the listener callbacks for one section.
     * mSummaries holds summaries not yet sent, mAborted records an abort error, and mGuidanceDone
     * records that a result or guidance update was sent.
     */
    private static class SearchState {
        final int mState;
        List<NTRouteSummary> mSummaries;
        boolean mAborted;
        boolean mGuidanceDone;

        SearchState(int state) {
            mState = state;
        }
    }

    /**
     * Redirects guidance updates to the outer searcher's section-aware handler. If the listener is
     * of any other type, the guidance result is disposed rather than delivered.
     */
    private static class InternalOnlineRouteSearcher extends NTOnlineRouteSearcher {

        InternalOnlineRouteSearcher(@NonNull Context context, @NonNull RequestConfig requestConfig, @Nullable SearchListener listener) {
            super(context, requestConfig, listener);
        }

        @Override
        void notifyUpdateGuidance(
                @NonNull NTRouteSection section, @NonNull NTNvGuidanceResult guidanceResult) {
            SearchListener listener = getListener();
            if (listener instanceof NTSmartlineCarRouteSearcher) {
                NTSmartlineCarRouteSearcher searcher = (NTSmartlineCarRouteSearcher) listener;
                searcher.onSearchCompleteForUpdateGuidanceData(section, guidanceResult);
            } else {
                guidanceResult.dispose();
            }
        }
    }
}
