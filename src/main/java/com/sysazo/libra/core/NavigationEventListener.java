package com.sysazo.libra.core;

import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;
import com.sysazo.libra.state.base.event.StateEvent;

/**
 * ナビゲーションの状態の変化を通知するリスナー
 */
public interface NavigationEventListener {

    //自車位置状態の通知
    void notifyRouteMatchStatusChanged(LibraNavigationHandler.RouteMatchStatus status);

    //新規経路発見
    void notifyFoundNewRoute(RouteSearchSession routeSession, NTRouteCompareResult compareResult);

    //接続解除
    void notifyDetachService(LibraService service);

    //シミュレーション中断
    void notifyPauseSimulation();

    //ナビゲーション中断
    void notifyPauseNavigation(int poiIndex, NTNavigationListener.NTNavigationPauseReason reason);

    //シムレーション開始
    void notifyStartedSimulation();

    //経路チェック要求
    void notifyRequestRouteCheck(RouteSearchRequest request);

    //再経路探索開始
    void notifyStartReroute(NTRouteSection section);

    //ブロードキャストイベントを受け取ったとき
    void notifyBroadcastEventRecieved(StateEvent event);

    //再経路探索失敗
    void notifyRerouteFailed(NTRouteSection section, LibraRouteSearchHandler.RouteSearchResultType resultType);

    //経路探索完了
    void notifyRouteSearchCompleted(NTRouteSection section, RouteSearchSession routeSession);

    //ナビゲーション終了
    void notifyEndedNavigation(LibraNavigationHandler.EndNavigationReason reason);

    //シミュレーション再開
    void notifyResumeSimulation();

    //再経路実行有無の確認
    void notifyRerouteConfirmation(NTRouteSection info);

    //シミュレーション終了
    void notifyEndedSimulation();

    //ナビゲーション再開
    void notifyResumeNavigation(int poiIndex);

    //シミュレーション開始失敗
    void notifyFailedStartSimulation();

    //経路種別変更の確認
    void notifyRoadTypeChangeConfirmation(NTRouteSection section);

    //自車位置情報更新
    void notifyPositionChange(NTPositioningData info);

    //再経路探索成功
    void notifyRerouteCompleted(RouteSearchSession routeSession);

    //経路探索開始
    void notifyRouteSearchStart(NTRouteSection section);

    //案内地点の更新
    void notifyGuideViewUpdate(NTNavigation navi, GuidanceSnapshot result, NTGuidanceListener.NTGuideStatus status);

    //シムレーションスキップ
    void notifySkipSimulation();

    //シミュレーションスキップ失敗
    void notifyFailedSkipSimulation();

    //経路選択
    void notifyCurrentRouteChanged(NTRouteSection section);

    //案内経路削除
    void notifyGuideRouteRemoved(RouteSearchSession routeSession);

    //経路探索失敗
    void notifyRouteSearchFailed(NTRouteSection section, LibraRouteSearchHandler.RouteSearchResultType resultType);

    //接続
    void notifyAttachService(LibraService service);

    //サービス設定変更
    void notifyServiceSettingChanged(LibraServiceSetting setting);

    //ナビゲーション開始
    void notifyStartedNavigation();

}
