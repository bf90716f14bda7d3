package com.sysazo.navi.external;

import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.positioning.location.NTOnRoadTypeChangeListner;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;

/**
 * ナビゲーションのイベントリスナークラス。
 */
public interface OnNavigationListener {

    /**
     * 新規ルートが設定されたことを伝える
     *
     * @param session ルート情報
     */
    void setNewRoute(RouteSearchSession session);

    /**
     * 経路再探索の開始通知
     *
     * @param type      リルート種別
     * @param section   進行中ルートの残りの区間
     */
    void onRerouteStart(RouteSearchType type, NTRouteSection section);

    /**
     * 経路再探索の開始前通知
     *
     * @param type      リルート種別
     * @param section   進行中ルートの残りの区間
     */
    void onRerouteWillStart(RouteSearchType type, NTRouteSection section);

    /**
     * リルート確認
     *
     * @param section 残りの経路区間
     */
    void onRerouteConfirmation(NTRouteSection section);

    /**
     * 経路再探索の成功通知
     *
     * @param type      リルート種別
     * @param session   生成されたルート
     */
    void onRerouteCompleted(RouteSearchType type, RouteSearchSession session);

    /**
     * 経路再探索の失敗通知
     *
     * @param type     リルート種別
     * @param section  再探索を行うガイド区間の情報
     * @param errorType エラー種別
     */
    void onRerouteFailed(RouteSearchType type, NTRouteSection section, LibraRouteSearchHandler.RouteSearchResultType errorType);

    /**
     * 新規ルートとのマッチ状態の更新を通知する
     *
     * @param snapshot 位置情報
     * @param matchStatus マッチ状態
     */
    void onUpdateNewRouteStatus(GuidanceSnapshot snapshot, LibraNavigationHandler.RouteMatchStatus matchStatus);

    /**
     * 案内ルートが削除された場合に通知する
     *
     * @param session 削除されたルート情報
     */
    void onGuideRouteRemoved(RouteSearchSession session);

    /**
     * ナビゲーション終了通知
     */
    void onNavigationEnded(LibraNavigationHandler.EndNavigationReason reason);

    /**
     * ナビゲーション一時停止の通知
     */
    void onNavigationPaused(int mode, NTNavigationListener.NTNavigationPauseReason reason);

    /**
     * ナビゲーション開始通知
     */
    void onNavigationStarted();

    /**
     * ナビゲーション再開通知
     */
    void onNavigationResumed(int mode);

    /**
     * ルートチェックを要求する
     *
     * @param request 探索リクエスト
     */
    void onRequestRouteCheck(RouteSearchRequest request);

    /**
     * ルート追従を要求する
     *
     * @param request 経路区間
     */
    void onRequestFollowRoute(NTRouteSection request);

    /**
     * ルートの道路種別が変更された場合に実行されます。
     * @param result 道路種別
     */
    void onChangedRoadTypeStatus(NTOnRoadTypeChangeListner.OnRoadTypeChangeResult result);

    /**
     * 新規ルートが検索された場合に実行される。
     */
    void onFoundNewRoute(RouteSearchSession request, NTRouteCompareResult result);

    /**
     * 再探索の種別
     */
    enum RouteSearchType {

        /**
         * 自動リルート
         */
        AUTO_REROUTE,

        /**
         * 手動リルート
         */
        MANUAL_REROUTE,

        /**
         * ユーザリルート
         */
        USER_REROUTE,

        /**
         * 経由地削除リルート
         */
        REMOVE_VIA_REROUTE,

        /**
         * 道路種別を変更して探索を実行
         */
        CHANGE_ROAD_TYPE_REROUTE_REROUTE,
    }

    /**
     * 通過地点到達時に呼び出される。
     *
     * @param routeSearchSession 現在のルート。
     * @param viaSpot            通過地点。
     * @param isArriveAtEndPoint 目的地に到着した場合はtrue。
     */
    void onPassingViaPoint(final RouteSearchSession routeSearchSession
            , final NTRouteSpot viaSpot
            , final boolean isArriveAtEndPoint);

    /**
     * 案内表示の更新イベント
     * @param updateStatus ガイド用状態
     * @param guideStatus 案内状態
     */
    void onGuideViewUpdate(LibraBasicNavigationViewHelper.GuidanceView updateStatus,
                           NTGuidanceListener.NTGuideStatus guideStatus);
}
