package app.navigation.state;

import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.libra.core.LibraServiceSetting;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;
import com.sysazo.libra.state.base.StateType;
import com.sysazo.libra.state.base.event.StateEvent;

/**
 * ナビゲーションの各ステートが受け取るイベントの Callback Interface 定義.
 * <p>
 *     {@link AbstractNavigationState} を継承して各イベントをオーバーライドし、処理を実装する.
 */
public interface NavigationStateListener {
    /**
     * ステートの種別を返す.
     */
    StateType getType();

    /** ステートに入った時の処理 **/
    void onEnter(StateExtras extras);
    /** ステートから出た時の処理 **/
    void onExit(StateExtras extras);
    /** サービス内部での各イベントの処理 **/
    boolean onServiceEvent(StateEvent event);

    /**
     * ルートマッチ状態が変化した時に呼ばれる.
     */
    void onRouteMatchStatusChanged(LibraNavigationHandler.RouteMatchStatus status);

    /**
     * 経路探索を開始した時に呼ばれる.
     */
    boolean onRouteSearchStart(NTRouteSection section);

    /**
     * ルート検索が完了した時に呼ばれる.
     *
     * @see #onRouteSearchFailed(NTRouteSection, LibraRouteSearchHandler.RouteSearchResultType)
     * @param session ルート検索の結果
     */
    void onRouteSearchCompleted(RouteSearchSession session);

    /**
     * 経路情報が変わった.
     *
     * @param newRoute 向かっているルートのデータ
     */
    void onCurrentRouteChanged(NTRouteSection newRoute);

    /**
     * ルートの検索に失敗した場合呼ばれる.
     */
    void onRouteSearchFailed(NTRouteSection section, LibraRouteSearchHandler.RouteSearchResultType resultType);

    /**
     * GuideRoute の削除
     */
    void onRemovedRoute(RouteSearchSession session);

    /**
     * ルートチェックを要求された時に呼ばれる.
     */
    void onRequestRouteCheck(RouteSearchRequest request);

    /**
     * ルートチェックに失敗した時に呼ばれる.
     */
    void onRouteCheckFailed(NTRouteSection section);

    /**
     * 誘導開始の準備が完了した時に呼ばれる.
     */
    void onPrepareStartNavigationCompleted(boolean isPrepareOnly);

    /**
     * 誘導を終了した場合呼ばれる.
     *
     * @param reason 終了の理由
     */
    void onEndNavigation(LibraNavigationHandler.EndNavigationReason reason, boolean isPreviewFinish);

    /**
     * 新しいルートが見つかった場合に呼ばれる.
     *
     * @param compareResult ルート比較の結果
     */
    void onFoundNewRoute(RouteSearchSession session, NTRouteCompareResult compareResult);

    /**
     * 道路種別の変更を求められた時に呼ばれる.
     */
    void onRequestChangeRoadType(NTRouteSection section);

    /**
     * ナビゲーションを一時中断する際に呼ばれる.
     *
     * @param reason 中断の理由
     */
    void onPauseNavigation(int floorIndex, NTNavigationListener.NTNavigationPauseReason reason);

    /**
     * ナビゲーションを再開した際に呼ばれる.
     */
    void onResumeNavigation(int floorIndex);

    /**
     * サービスの設定状態が変更された際に呼ばれる.
     */
    void onSettingChanged(LibraServiceSetting setting);

    /**
     * 誘導状態が更新された時に呼ばれる.
     *
     * @param status 案内状態
     */
    void onUpdate(GuidanceSnapshot snapshot, NTGuidanceListener.NTGuideStatus status);
}
