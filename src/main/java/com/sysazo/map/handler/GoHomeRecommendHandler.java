/*
 * Decides whether to offer a go-home recommendation after a car route and, if so, searches routes
 * home for several departure hours and keeps their results by hour. Callers first hand in the
 * reference section and route through setBaseRouteSection and setBaseLibraGuidanceRoute.
 * startGoHomeRouteSearch then checks the arrival hour, the destination, expressway use and
 * distance through isRecommend, builds one section per hour with createCarSection, and starts a
 * multi-route search. The outcome comes back through setGoHomeRouteList or onFailedSearch, and
 * mIsSearching decides which results are stored; the getters return null until a search's results
 * have been stored.
 */
package com.sysazo.map.handler;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.RouteSessionRegistry;
import com.sysazo.map.MapContext;
import com.sysazo.map.manager.ContentsManager;
import com.sysazo.map.manager.RouteSearchManager;
import com.sysazo.map.route.search.RouteInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

/**
 * 帰宅時間レコメンドのハンドラ
 */
public class GoHomeRecommendHandler {
    /** 帰宅レコメンド用 - 到着時間の開始時刻. */
    private static final int RECOMMEND_TARGET_MIN_HOUR = 16;

    /** 帰宅レコメンド用 - 到着時間の終了時刻. */
    private static final int RECOMMEND_TARGET_MAX_HOUR = 21;

    /**
     * Inclusive hour-of-day range, 8 to 15, in which the checked arrival time must fall for a
     * recommendation, as tested by isValidArrivalTime.
     */
    private static final int THRESHOLD_RECOMMEND_ENABLE_MIN_HOUR = 8;

    private static final int THRESHOLD_RECOMMEND_ENABLE_MAX_HOUR = 15;

    /**
     * Inclusive range for the selected route's summary distance that lets a route without
     * expressway guidance still qualify; a route with expressway guidance skips this test.
     */
    private static final int THRESHOLD_RECOMMEND_ENABLE_MIN_DISTANCE = 20000;

    private static final int THRESHOLD_RECOMMEND_ENABLE_MAX_DISTANCE = 200000;

    private MapContext mMapContext;
    private RouteSearchManager mRouteSearchManager;
    private ContentsManager mContentsManager;

    /** 最後に経路検索した車セクション. */
    private NTCarSection mLastCarSection = null;

    /** 最後に経路検索結果、または経路ガイドを行ったルート結果. */
    private RouteSearchSession mLastGuidanceRoute = null;

    /**
     * Default-priority summaries from the go-home search, keyed by the departure hour of each
     * result's section (16 to 21 for the sections built here); null until results are stored and
     * again after any clear.
     */
    private SparseArray<NTRouteSummary> mGoHomeRouteSummaryList = null;

    /**
     * Default-priority route results from the same search, keyed like the summary list; an hour
     * can be in one list and not the other when only one of the two lookups returned non-null.
     */
    private SparseArray<RouteResultStore> mGoHomeRouteResultList = null;

    /**
     * True only between starting a multi-route search and receiving its results, a failure, or
     * the next call to startGoHomeRouteSearch.
     * Results that arrive while this is false are dropped.
     */
    private boolean mIsSearching = false;


    /**
     * The route-search and contents managers are read from the context once here and used until
     * onDestroy drops them.
     */
    public GoHomeRecommendHandler(@NonNull MapContext mapContext) {
        mMapContext = mapContext;
        mRouteSearchManager = mMapContext.getRouteSearchManager();
        mContentsManager = mMapContext.getContentsManager();
    }

    /**
     * 車セクションを生成する.
     *
     * @param specifyTime 出発時刻
     * @return すべて設定された車セクション
     */
    private NTCarSection createCarSection(Date specifyTime) {
        // 車セクションを生成
        NTCarSection section = new NTCarSection(mLastCarSection);

        // 検索出発地設定
        section.setOriginSpot(mLastCarSection.getDestinationSpot());

        // 経由地はクリア
        section.clearViaSpot();

        // 目的地は自宅
        final NTRouteSpot myHomeSpot = mContentsManager.getMyHomeRouteSpot();
        // Needs mLastCarSection to be set, which isRecommend checks before any call. Without a
        // home spot the new section runs from the last destination back to the last origin, the
        // reverse of the last trip.
        if (myHomeSpot == null) {
            // 自宅位置が取得できなかった場合、
            // 帰宅時間レコメンドは出発地をそのまま目的地とする
            section.setDestinationSpot(mLastCarSection.getOriginSpot());
        } else {
            section.setDestinationSpot(myHomeSpot);
        }

        // 探索優先条件はデフォルトのみ
        List<NTCarRouteSearchParam.NTCarRouteSearchPriority> priorityList = section.getPriorityList();
        // Clearing the priorities copied from the last section leaves DEFAULT as the only enabled
        // one, which is the priority setGoHomeRouteList reads back from each result.
        priorityList.clear();
        section.setEnabledPriority(NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT, true);

        // VICS利用設定
        section.setJamAvoidance(NTCarSection.JamAvoidance.DEFAULT);

        // 時刻指定設定
        section.setSpecifyTime(NTRouteSection.SpecifyType.DEPATURE, specifyTime);

        return section;
    }

    /**
     * 設定済みのマイ自宅と目的地が同一か判定.
     *
     * @return 一致の場合 true
     */
    private boolean isArrivedHome() {
        // 自宅緯度経度
        final NTRouteSpot myHomeSpot = mContentsManager.getMyHomeRouteSpot();
        if(myHomeSpot == null || myHomeSpot.getSpotLocation() == null) {
            // 自宅が設定されなかった場合も false
            return false;
        }

        // 終点緯度経度
        final NTRouteSpot spot = mLastCarSection.getDestinationSpot();
        if(spot.getSpotLocation() == null) {
            return false;
        }

        // 緯度経度が一致すれば true を返す
        if (myHomeSpot.getSpotLocation().getLongitudeMillSec() != spot.getSpotLocation().getLongitudeMillSec()) {
            return false;
        } else if (myHomeSpot.getSpotLocation().getLatitudeMillSec() != spot.getSpotLocation().getLatitudeMillSec()) {
            return false;
        }
        return true;
    }

    /**
     * 高速道路を含む経路か判定.
     *
     * @return 含む場合 true
     */
    private boolean isHighwayRoute() {
        // 現在選択中のガイド情報群を取得
        List<NTGpInfo> infoList = mLastGuidanceRoute.getGuidanceForPriority(mLastGuidanceRoute.getSelectedPriority());
        // Only the guidance for the priority selected on the reference route is checked; one
        // expressway guide entry anywhere in it is enough, and null entries are passed over.
        if (infoList == null) {
            // ガイド未取得の場合、一般道のみと判断する.
            return false;
        }
        for (NTGpInfo info : infoList) {
            if (info != null && info.isExpressWayGuide()) {
                // 高速道路を走行する場合 true を返す
                return true;
            }
        }
        return false;
    }

    /**
     * 現在の経路からみたレコメンド対象判定ロジック.
     * <br>目的地の到着時刻・一般道のみ・距離
     *
     * @param calendar 判定する時刻
     * @return 条件が有効な場合 true
     */
    private boolean isRecommend(Calendar calendar) {
        // 経路結果と指定が無い場合は判定無し
        if(mLastGuidanceRoute == null || mLastCarSection == null){
            // Both base values must have been set through setBaseLibraGuidanceRoute and
            // setBaseRouteSection before a search can start.
            return false;
        }

        // 帰宅到着の場合、帰宅レコメンドは行わない
        if(isArrivedHome()){
            return false;
        }

        // レコメンドの時間帯かを先に判定
        if(!isValidArrivalTime(calendar)){
            return false;
        }

        // 提案前提が整っているかを判定
        if(!isHighwayRoute() && !isValidDistance()) {
            // 一般道のみ、かつ、現在ルートの距離が一定の距離範囲外の場合、レコメンド対象外とする
            return false;
        }

        // Reached when the route uses an expressway, or runs on ordinary roads with a distance in
        // range: an expressway route of any length passes, while an ordinary-road route of 10000
        // fails and one of 50000 passes.
        return true;
    }

    /**
     * 最後に選んだ経路が一定の距離範囲内かの判定.
     *
     * @return 範囲内の場合 true
     */
    private boolean isValidDistance() {
        // Uses the summary for the priority selected on the reference route; both bounds are
        // inclusive, so 20000 and 200000 pass while 19999 fails.
        NTRouteSummary summary = mLastGuidanceRoute.findSummaryByPriority(mLastGuidanceRoute.getSelectedPriority());
        if (summary == null) {
            // ルート情報が無ければ無効
            return false;
        }
        int distance = summary.getDistance();
        return (distance >= THRESHOLD_RECOMMEND_ENABLE_MIN_DISTANCE
                && distance <= THRESHOLD_RECOMMEND_ENABLE_MAX_DISTANCE);
    }

    /**
     * 経路情報をクリアする.
     */
    public void clearRouteDate() {
        // 最後に経路検索した車セクションをクリア
        mLastCarSection = null;

        // 最後に経路検索結果、または経路ガイドを行ったルート結果をクリア
        mLastGuidanceRoute = null;

        // 帰宅時間候補の各所要時間リスト
        mGoHomeRouteSummaryList = null;

        // 帰宅時間候補の各経路リスト
        mGoHomeRouteResultList = null;
    }

    /**
     * 解放.
     */
    public void onDestroy() {
        mMapContext = null;
        mRouteSearchManager = null;
        mContentsManager = null;
        clearRouteDate();
    }

    /**
     * 複数経路探索の結果をもとに、帰宅時間候補となる結果のリストを生成する.
     *
     * @param libraGuidanceRouteList 複数経路探索の結果
     */
    public void setGoHomeRouteList(List<RouteInfo> libraGuidanceRouteList) {
        // Results are stored only while a search started here is pending; a delivery that arrives
        // after onFailedSearch, or with no search started, is ignored and leaves the lists as they
        // were.
        if (!mIsSearching) {
            return;
        }
        // Cleared before processing, so a second delivery for the same search is ignored.
        mIsSearching = false;

        // New arrays replace earlier ones, so hours missing from this delivery keep no old
        // entries.
        mGoHomeRouteSummaryList = new SparseArray<>();
        mGoHomeRouteResultList = new SparseArray<>();
        for (RouteInfo info : libraGuidanceRouteList) {
            // 指定時刻取得
            Calendar calendar = Calendar.getInstance();
            // The key is the hour of the departure time set on each result's section; sections
            // built for 16:00 to 21:00 give keys 16 to 21.
            calendar.setTime(info.getRouteCondition().getCarSection().getSpecifyTimeDate());
            final int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

            // 所要時間登録
            final RouteSearchSession libraGuideRoute = info.getLibraGuidanceRoute();
            // Only the DEFAULT priority is read, matching the single priority enabled in
            // createCarSection.
            NTCarRouteSearchParam.NTCarRouteSearchPriority priority = NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT;
            NTRouteSummary summary = libraGuideRoute.findSummaryByPriority(priority.getValue());
            if(summary != null) {
                // append is fastest for increasing keys but still stores keys out of order; a
                // later result with the same hour replaces the earlier one.
                mGoHomeRouteSummaryList.append(hourOfDay, summary);
            }

            // 経路登録
            RouteResultStore store = info.getLibraGuidanceRoute().getRouteByPriority(priority.getValue());
            if(store != null) {
                mGoHomeRouteResultList.append(hourOfDay, store);
            }
        }
    }

    /**
     * 帰宅時間候補となる経路を検索する
     *
     * @param arrivalTime 判定する時刻
     */
    public void startGoHomeRouteSearch(Calendar arrivalTime) {

        // 帰宅経路をクリア.
        mIsSearching = false;
        // The lists are cleared and the flag reset first, so a rejected call leaves no stale
        // results, and results of an earlier search that arrive now are dropped unless a new
        // search starts below.
        mGoHomeRouteSummaryList = null;
        mGoHomeRouteResultList = null;

        // 対象時間以外の誘導は行わない.
        if (!isRecommend(arrivalTime)){
            // For example, an arrivalTime of 14:30 passes the hour check, while 16:05 returns here
            // with both lists null.
            return;
        }

        RouteSessionRegistry searchParamBuilder = new RouteSessionRegistry();
        // Hours 16 through 21 inclusive give six sections, each departing exactly on the hour on
        // the current date of the device's default calendar.
        for (int hourOfDay = RECOMMEND_TARGET_MIN_HOUR; hourOfDay <= RECOMMEND_TARGET_MAX_HOUR; hourOfDay++) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            NTCarSection section = createCarSection(calendar.getTime());
            if (section != null) {
                searchParamBuilder.addSection(section);
            }
        }

        // Set just before the search starts, so results delivered through setGoHomeRouteList are
        // accepted.
        mIsSearching = true;
        AnalyticsHub.trackEvents(mMapContext, new ActionLogEvent.ActionLogEventBuilder("帰宅時間レコメンド").setAction("検索開始").setValue(0L).build());
        mRouteSearchManager.startMultiRouteSearch(searchParamBuilder);
    }

    /**
     * Inclusive on whole hours: 8:00 and 15:59 pass, while 7:59 and 16:00 fail.
     */
    private boolean isValidArrivalTime(Calendar arrivalTime) {
        int arrivalHour = arrivalTime.get(Calendar.HOUR_OF_DAY);
        return (arrivalHour >= THRESHOLD_RECOMMEND_ENABLE_MIN_HOUR
                && arrivalHour <= THRESHOLD_RECOMMEND_ENABLE_MAX_HOUR);
    }

    /**
     * Null until a search's results are stored, and again after a new search starts or
     * clearRouteDate runs.
     */
    public SparseArray<RouteResultStore> getGoHomeRouteResultList() {
        return mGoHomeRouteResultList;
    }

    /**
     * 帰宅時間の各別ルート結果取得.
     *
     * @return ルート結果
     */
    public SparseArray<NTRouteSummary> getGoHomeRouteSummaryList() {
        return mGoHomeRouteSummaryList;
    }

    /**
     * 各別ルートの取得失敗時
     */
    public void onFailedSearch() {
        // Only clears the flag; the lists were already set to null when the search started, so
        // they stay null.
        mIsSearching = false;
    }

    /**
     * 基準のルート探索結果を設定する.
     *
     * @param libraGuidanceRoute 基準のルート探索結果
     */
    public void setBaseLibraGuidanceRoute(RouteSearchSession libraGuidanceRoute) {
        // Stored by reference; isRecommend reads its selected priority, guidance and summary when
        // the next search starts.
        mLastGuidanceRoute = libraGuidanceRoute;
    }

    /**
     * 基準の車セクションを設定する.
     *
     * @param carSection 基準の車セクション
     */
    public void setBaseRouteSection(NTCarSection carSection) {
        // Stored by reference; its destination becomes the origin of every go-home section and is
        // compared with the home spot.
        mLastCarSection = carSection;
    }
}
