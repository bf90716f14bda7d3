/*
 * Wraps NaviController for the map screen and relays its navigation events to the rest of the map.
 * Public API methods forward to the controller unchanged. Events come back through one listener,
 * created in the constructor and registered in init. The listener passes route, guidance and
 * reroute events mostly to MapStateController. For manual, user, via-removal and road-type
 * reroutes it also shows a progress dialog when the reroute will start, and closes it on
 * completion or failure. A failure dialog is shown only when the search was not canceled. The
 * controller, dialog manager and state controller are null until init, so init must run first.
 */
package com.sysazo.map.manager;

import androidx.annotation.NonNull;

import app.gpslog.GpsLogStageChain;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.positioning.location.NTOnRoadTypeChangeListner;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.map.MapContext;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.handler.AutoZoomNaviHandler;
import com.sysazo.map.handler.OverallRouteHandler;
import com.sysazo.map.handler.ScreenBrightnessHandler;
import com.sysazo.map.helper.contents.FloodGuideHelper;
import com.sysazo.map.helper.type.RouteSearchTag;
import com.sysazo.map.route.search.RouteCondition;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.map.state.MapStateController;
import com.sysazo.navi.external.NaviController;
import com.sysazo.navi.external.OnNavigationListener;

/**
 * ナビゲーション関係の機能を管理するクラスです。
 */
public class NavigationManager extends AbstractManager {

    /**
     * Set in init rather than the constructor, so it stays null until init runs and every
     * lifecycle or API method that uses it needs init to have been called.
     */
    private NaviController mNaviController;
    private DialogManager mDialogManager;
    private OnNavigationListener mOnNavigationListener;
    private OverallRouteHandler mOverallRouteHandler;
    private AutoZoomNaviHandler mAutoZoomNaviHandler;
    private ScreenBrightnessHandler mScreenBrightnessHandler;
    private FloodGuideHelper mFloodGuideHelper;
    private MapStateController mMapStateController;
    /**
     * Gates saveCurrentRouteSection. It starts false, so saving does nothing until
     * setSaveCurrentRouteSectionEnabled(true) is called.
     */
    private boolean mSaveRouteSectionEnabled = false;
    /**
     * Gates whether onRequestRouteCheck reaches the state controller. It starts false, so
     * route-check requests are dropped until setNotifyRealTimeRerouteEnabled(true).
     */
    private boolean mNotifyRealTimeRerouteEnabled = false;

    /**
     * The handlers and the flood helper are built from the context here, so their getters work
     * even before init. Only the controller-related fields wait for init.
     */
    public NavigationManager(MapContext mapContext) {
        super(mapContext);
        mOverallRouteHandler = new OverallRouteHandler(mapContext);
        mAutoZoomNaviHandler = new AutoZoomNaviHandler(mapContext);
        mScreenBrightnessHandler = new ScreenBrightnessHandler(mapContext);
        mFloodGuideHelper = new FloodGuideHelper(mapContext);
        // The listener is built once so that the same instance is registered in init and
        // unregistered in onDestroy. Its callbacks use mMapStateController and mDialogManager,
        // which are only assigned in init.
        mOnNavigationListener = createOnNavigationListener();
    }

    @Override
    public void init() {
        mNaviController = mMapContext.getNaviController();
        // Registering here means navigation events can start arriving as soon as init runs. The
        // dialog manager and state controller are assigned just after, in the two lines that
        // follow.
        mNaviController.setOnNavigationListener(mOnNavigationListener);
        mDialogManager = mMapContext.getDialogManager();
        mMapStateController = mMapContext.getMapStateController();
    }

    @Override
    public void onDestroy() {
        // Clears the listener before the base class tears down, so the controller no longer calls
        // into this manager's callbacks after destruction.
        mNaviController.setOnNavigationListener(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Brightness and flood guidance are paused before the base class pauses. onResume resumes
        // both of them.
        mScreenBrightnessHandler.onPause();
        mFloodGuideHelper.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mScreenBrightnessHandler.onResume();
        mFloodGuideHelper.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Guidance is cleared on stop only when the controller is not in background navi mode. In
        // that mode, guidance is left untouched across onStop.
        if (!mNaviController.isBackgroundNaviMode()) {
            mNaviController.clearGuidance();
        }
        super.onStop();
    }

    /**
     * Asks the controller to save the section only while mSaveRouteSectionEnabled is true.
     * Otherwise the call is silently ignored.
     */
    public void saveCurrentRouteSection() {
        if (mSaveRouteSectionEnabled) {
            mNaviController.saveCurrentRouteSection();
        }
    }

    /**
     * Most callbacks forward straight to MapStateController. The reroute callbacks also drive the
     * progress and failure dialogs, keyed by RouteSearchType.
     */
    private OnNavigationListener createOnNavigationListener() {
        return new OnNavigationListener() {
            @Override
            public void setNewRoute(RouteSearchSession carRouteSearchSession) {
                mMapStateController.setNewRoute(carRouteSearchSession);
            }

            @Override
            public void onUpdateNewRouteStatus(GuidanceSnapshot snapshot, LibraNavigationHandler.RouteMatchStatus status) {
                mMapStateController.onNewRouteConfirmation(snapshot, status);
            }

            @Override
            public void onGuideRouteRemoved(RouteSearchSession carRouteSearchSession) {

            }

            @Override
            public void onGuideViewUpdate(LibraBasicNavigationViewHelper.GuidanceView guidanceView, NTGuidanceListener.NTGuideStatus ntGuideStatus) {
                mMapStateController.onGuideViewUpdate(guidanceView, ntGuideStatus);
            }

            @Override
            public void onFoundNewRoute(RouteSearchSession routeSearchSession, NTRouteCompareResult carRouteCompareResult) {
                mMapStateController.onFoundNewRoute(routeSearchSession, carRouteCompareResult);
            }

            @Override
            public void onPassingViaPoint(RouteSearchSession carRouteSearchSession, NTRouteSpot ntRouteSpot, boolean isShort) {
                // A null spot means nothing is reported. Otherwise the passed spot and the session
                // section's destination spot go to the state controller with false as the first
                // argument. The session and its section must then be non-null, because they are
                // dereferenced.
                if (ntRouteSpot != null) {
                    NTRouteSpot destinationSpot = carRouteSearchSession.getSection().getDestinationSpot();
                    mMapStateController.arrivedViaPoint(false, ntRouteSpot, destinationSpot);
                }
            }

            @Override
            public void onNavigationStarted() {
                mMapStateController.onStartedNavigation();
            }

            @Override
            public void onNavigationEnded(LibraNavigationHandler.EndNavigationReason endNavigationReason) {
                mMapStateController.onEndedNavigation(endNavigationReason);
            }

            @Override
            public void onNavigationPaused(int i, NTNavigationListener.NTNavigationPauseReason ntNavigationPauseReason) {
                mMapStateController.onPauseNavigation();
            }

            @Override
            public void onNavigationResumed(int i) {
                mMapStateController.onResumeNavigation();
            }

            @Override
            public void onRerouteConfirmation(NTRouteSection route) {
                mMapStateController.onRerouteConfirmation(route);
            }

            @Override
            public void onRerouteStart(RouteSearchType routeSearchType, NTRouteSection ntRouteSection) {

            }

            @Override
            public void onRerouteWillStart(RouteSearchType routeSearchType, NTRouteSection route) {
                // Each reroute type picks its own progress dialog, and AUTO_REROUTE opens none. A
                // null type or a type not listed here does nothing.
                if (routeSearchType != null) {
                    if (routeSearchType == RouteSearchType.AUTO_REROUTE) {
                    } else if (routeSearchType == RouteSearchType.MANUAL_REROUTE) {
                        mDialogManager.showDialog(MapDialogType.MANUAL_REROUTE_PROGRESS);
                    } else if (routeSearchType == RouteSearchType.USER_REROUTE) {
                        mDialogManager.showDialog(MapDialogType.USER_REROUTE_PROGRESS);
                    } else if (routeSearchType == RouteSearchType.REMOVE_VIA_REROUTE) {
                        mDialogManager.showDialog(MapDialogType.REMOVE_VIA_REROUTE_PROGRESS);
                        // Only the via-removal reroute also notifies the state controller at
                        // start, passing the route section it received.
                        mMapStateController.onRemoveViaRerouteWillStart(route);
                    } else if (routeSearchType == RouteSearchType.CHANGE_ROAD_TYPE_REROUTE_REROUTE) {
                        mDialogManager.showDialog(MapDialogType.CHANGE_ROAD_TYPE_REROUTE_PROGRESS);
                    }
                }
            }

            @Override
            public void onRerouteCompleted(RouteSearchType routeSearchType, RouteSearchSession carRouteSearchSession) {
                // For each listed type, the matching progress dialog opened in onRerouteWillStart
                // is closed first. Then the state controller and the flood helper get the new
                // session, in that order. AUTO_REROUTE skips the close because no dialog was
                // opened for it.
                if (routeSearchType != null) {
                    if (routeSearchType == RouteSearchType.AUTO_REROUTE) {
                        mMapStateController.onRerouteCompleted(carRouteSearchSession, routeSearchType);
                        mFloodGuideHelper.onRerouteCompleted(carRouteSearchSession);
                    } else if (routeSearchType == RouteSearchType.MANUAL_REROUTE) {
                        mDialogManager.closeDialog(MapDialogType.MANUAL_REROUTE_PROGRESS);
                        mMapStateController.onRerouteCompleted(carRouteSearchSession, routeSearchType);
                        mFloodGuideHelper.onRerouteCompleted(carRouteSearchSession);
                    } else if (routeSearchType == RouteSearchType.USER_REROUTE) {
                        mDialogManager.closeDialog(MapDialogType.USER_REROUTE_PROGRESS);
                        mMapStateController.onRerouteCompleted(carRouteSearchSession, routeSearchType);
                        mFloodGuideHelper.onRerouteCompleted(carRouteSearchSession);
                    } else if (routeSearchType == RouteSearchType.REMOVE_VIA_REROUTE) {
                        mDialogManager.closeDialog(MapDialogType.REMOVE_VIA_REROUTE_PROGRESS);
                        mMapStateController.onRerouteCompleted(carRouteSearchSession, routeSearchType);
                        mFloodGuideHelper.onRerouteCompleted(carRouteSearchSession);
                    } else if (routeSearchType == RouteSearchType.CHANGE_ROAD_TYPE_REROUTE_REROUTE) {
                        mDialogManager.closeDialog(MapDialogType.CHANGE_ROAD_TYPE_REROUTE_PROGRESS);
                        mMapStateController.onRerouteCompleted(carRouteSearchSession, routeSearchType);
                        mFloodGuideHelper.onRerouteCompleted(carRouteSearchSession);
                    }
                } else {
                    // A null type opened no dialog at start, so only the state controller and the
                    // flood helper are updated. This runs with the null type passed through as it
                    // is.
                    mMapStateController.onRerouteCompleted(carRouteSearchSession, routeSearchType);
                    mFloodGuideHelper.onRerouteCompleted(carRouteSearchSession);
                }
            }

            @Override
            public void onRerouteFailed(RouteSearchType routeSearchType, NTRouteSection route, LibraRouteSearchHandler.RouteSearchResultType resultType) {
                // Only the Cancel result counts as canceled. Any other result type, including
                // other failures, leads to a failure dialog for the types below.
                boolean isCanceled = resultType == LibraRouteSearchHandler.RouteSearchResultType.Cancel;
                // A failed reroute never notifies the state controller here, and AUTO_REROUTE or a
                // null type shows nothing. For example, MANUAL_REROUTE with Cancel closes
                // MANUAL_REROUTE_PROGRESS and stops there. With any other result, it also shows
                // MANUAL_REROUTE_FAILED.
                if (routeSearchType != null) {
                    if (routeSearchType == RouteSearchType.AUTO_REROUTE) {
                    } else if (routeSearchType == RouteSearchType.MANUAL_REROUTE) {
                        mDialogManager.closeDialog(MapDialogType.MANUAL_REROUTE_PROGRESS);
                        if (!isCanceled) {
                            mDialogManager.showDialog(MapDialogType.MANUAL_REROUTE_FAILED);
                        }
                    } else if (routeSearchType == RouteSearchType.USER_REROUTE) {
                        mDialogManager.closeDialog(MapDialogType.USER_REROUTE_PROGRESS);
                        if (!isCanceled) {
                            mDialogManager.showDialog(MapDialogType.USER_REROUTE_FAILED);
                        }
                    } else if (routeSearchType == RouteSearchType.REMOVE_VIA_REROUTE) {
                        mDialogManager.closeDialog(MapDialogType.REMOVE_VIA_REROUTE_PROGRESS);
                        if (!isCanceled) {
                            mDialogManager.showDialog(MapDialogType.REMOVE_VIA_REROUTE_FAILED);
                        }
                    } else if (routeSearchType == RouteSearchType.CHANGE_ROAD_TYPE_REROUTE_REROUTE) {
                        mDialogManager.closeDialog(MapDialogType.CHANGE_ROAD_TYPE_REROUTE_PROGRESS);
                        if (!isCanceled) {
                            mDialogManager.showDialog(MapDialogType.CHANGE_ROAD_TYPE_REROUTE_FAILED);
                        }
                    }
                }
            }

            @Override
            public void onChangedRoadTypeStatus(NTOnRoadTypeChangeListner.OnRoadTypeChangeResult result) {
            }

            @Override
            public void onRequestRouteCheck(RouteSearchRequest request) {
                // Requests are forwarded only while real-time reroute notification is enabled.
                // With the flag at its default false, they are dropped.
                if (mNotifyRealTimeRerouteEnabled) {
                    mMapStateController.onRequestRouteCheck(request);
                }
            }

            @Override
            public void onRequestFollowRoute(@NonNull NTRouteSection link) {
                // The section must be an NTCarSection at runtime, or the cast throws
                // ClassCastException. Each request gets a fresh RouteSearchTag. The search is
                // started through the route search manager, which is fetched from the context on
                // every call.
                RouteCondition condition = new RouteCondition(new RouteSearchTag(), (NTCarSection) link);
                mMapContext.getRouteSearchManager().startFollowRouteSearch(condition);
            }
        };
    }

    /*************************
     ****** API Methods ******
     *************************/

    public void cancelSearchRoute() {
        // Like the API methods below, this uses the controller assigned in init, so it throws
        // NullPointerException if called before init.
        mNaviController.cancelSearchRoute();
    }

    /**
     * 道路種別の変更を行います。
     */
    public boolean changeRoadType() {
        // Returns the controller's result unchanged. This manager adds no state or check of its
        // own.
        return mNaviController.changeRoadType();
    }

    /**
     * ルートシミュレーションの再生間隔を変更します。
     *
     * @param millis ルートシミュレーションの再生間隔
     */
    public void changeRouteSimulationInterval(int millis) {
        mNaviController.changeRouteSimulationInterval(millis);
    }

    public GpsLogStageChain createLibraStatingHandler() {
        return mNaviController.createLibraStatingHandler();
    }

    /**
     * 復元した経路のセクションを削除します。
     */
    public void deleteRestoredRouteSection() {
        mNaviController.deleteRestoredRouteSection();
    }

    public AutoZoomNaviHandler getAutoZoomNaviHandler() {
        // Returns the instance built in the constructor, so it is non-null even before init.
        return mAutoZoomNaviHandler;
    }

    /**
     * 現在ガイド中の経路を取得します。
     *
     * @return 現在ガイド中の経路
     */
    public RouteSearchSession getCurrentGuidanceRoute() {
        return mNaviController.getCurrentGuidanceRoute();
    }

    /**
     * 新しい経路の分岐点までの距離を取得します。
     *
     * @param snapshot     GuidanceSnapshot
     * @param newRouteInfo 分岐後のルート情報
     * @return 距離
     */
    public int getDistanceToNewRouteBranch(GuidanceSnapshot snapshot, RouteInfo newRouteInfo) {
        return mNaviController.getDistanceToNewRouteBranch(snapshot, newRouteInfo);
    }

    public FloodGuideHelper getFloodAnnounceNaviHelper() {
        // Returns the same flood helper that this manager pauses, resumes and notifies on each
        // completed reroute. Callers therefore see the state those calls leave behind.
        return mFloodGuideHelper;
    }

    /**
     * 最後に取得した経路との位置関係を取得します。
     *
     * @return 最後に取得した経路との位置関係
     */
    public LibraNavigationHandler.RouteMatchStatus getLastRouteMatchStatus() {
        return mNaviController.getLastRouteMatchStatus();
    }

    public OverallRouteHandler getOverallRouteHandler() {
        // Returns the handler built in the constructor, available before init.
        return mOverallRouteHandler;
    }

    /**
     * 復元した経路のセクションを取得します。
     *
     * @return 復元した経路のセクション
     */
    public NTCarSection getRestoredRouteSection() {
        return mNaviController.getRestoredRouteSection();
    }

    public NTPositioningManager.RoadType getRoadType() {
        return mNaviController.getRoadType();
    }

    /**
     * 指定した経路のリクエストURLを取得します。
     *
     * @param session 経路探索セッション
     * @return 経路のリクエストURL
     */
    public String getRouteRequestUrl(RouteSearchSession session) {
        return mNaviController.getRouteRequestUrl(session);
    }

    public ScreenBrightnessHandler getScreenBrightnessHandler() {
        // Returns the same brightness handler that onPause and onResume drive.
        return mScreenBrightnessHandler;
    }

    /**
     * 経路が復元されているか否かを取得します。
     *
     * @return 経路が復元されている場合は {@code true}
     */
    public boolean hasRestoredRouteSection() {
        return mNaviController.hasRestoredRouteSection();
    }

    /**
     * 経由地があるか否かを取得します。
     *
     * @return 経由地がある場合true
     */
    public boolean hasViaSpot() {
        return mNaviController.hasViaSpot();
    }

    /**
     * ナビゲーション中か否かを取得します。
     *
     * @return ナビゲーション中の場合true
     */
    public boolean isDuringNavigation() {
        return mNaviController.isDuringNavigation();
    }

    /**
     * 道なりナビゲーション中か否かを取得します。
     *
     * @return 道なりナビゲーション中の場合 {@code true}
     */
    public boolean isOnFollowRoadNavigation() {
        return mNaviController.isOnFollowRoadNavigation();
    }

    /**
     * ナビゲーションがポーズ中か否かを取得します。
     *
     * @return ナビゲーションがポーズ中の場合 {@code true}
     */
    public boolean isPauseNavigation() {
        return mNaviController.isPauseNavigation();
    }

    /**
     * ナビゲーションの開始を待っている状態か否かを取得します。
     *
     * @return ナビゲーションの開始を待っている場合 {@code true}
     */
    public boolean isWaitingStartNavigation() {
        return mNaviController.isWaitingStartNavigation();
    }

    /**
     * ナビゲーションをポーズします。
     */
    public void pauseNavigation() {
        mNaviController.pauseNavigation();
    }

    /**
     * ナビゲーションをレジュームします。
     */
    public void resumeNavigation() {
        mNaviController.resumeNavigation();
    }

    /**
     * 経路を再設定します。
     *
     * @param routeSearchSession 経路探索セッション
     */
    public void setNewRoute(RouteSearchSession routeSearchSession) {
        // Sets the route on the controller. The listener's setNewRoute callback is a separate path
        // that forwards to the state controller instead.
        mNaviController.setNewRoute(routeSearchSession);
    }

    /**
     * ルートシミュレーションの有効状態を設定します。
     *
     * @param enabled ルートシミュレーションを行う場合true
     */
    public void setRouteSimulationEnabled(boolean enabled) {
        mNaviController.setRouteSimulationEnabled(enabled);
    }

    public void setSaveCurrentRouteSectionEnabled(boolean saveRouteSectionEnabled) {
        // Only stores the flag. It takes effect on the next saveCurrentRouteSection call.
        mSaveRouteSectionEnabled = saveRouteSectionEnabled;
    }

    public void setNotifyRealTimeRerouteEnabled(boolean notifyRerouteEnabled) {
        // Only stores the flag. It is read each time onRequestRouteCheck arrives, so a change
        // applies to the next request.
        mNotifyRealTimeRerouteEnabled = notifyRerouteEnabled;
    }

    /**
     * 交通情報の利用有無を設定します。
     *
     * @param trafficInfoType 交通情報の種類
     */
    public void setUseTrafficInfo(int trafficInfoType) {
        mNaviController.setUseTrafficInfo(trafficInfoType);
    }

    /**
     * 指定したインデックスの座標までシミュレーション位置をスキップします。
     *
     * @param index スキップ先のルート座標インデックス
     */
    public void skipSimulatingNavigationPosition(int index) {
        mNaviController.skipSimulatingNavigationPosition(index);
    }

    public void startAutoReroute(final NTRouteSection prevRouteSection) {
        // The section is passed through unchanged. No progress dialog is opened from here; any
        // dialog comes only from onRerouteWillStart for the reported type.
        mNaviController.startAutoReroute(prevRouteSection);
    }

    public void startFindNewRoute(RouteSearchRequest routeSearchManagerParam) {
        mNaviController.startFindNewRoute(routeSearchManagerParam);
    }

    /**
     * 道なりナビゲーションを開始します。
     */
    public void startFollowRoadNavigation() {
        mNaviController.startFollowRoadNavigation();
    }

    /**
     * 手動リルートを開始します。
     */
    public void startManualReroute() {
        // Does not show the progress dialog itself. MANUAL_REROUTE_PROGRESS is shown only when the
        // controller reports onRerouteWillStart with MANUAL_REROUTE.
        mNaviController.startManualReroute();
    }

    /**
     * ナビゲーションを開始します。
     *
     * @param request 経路探索セッション
     */
    public void startNavigation(RouteSearchSession request) {
        mNaviController.startNavigation(request);
    }

    /**
     * 経由地削除時のリルートを開始します。
     */
    public void startRemoveViaReroute() {
        // Does not show the progress dialog itself. When the controller reports REMOVE_VIA_REROUTE
        // through onRerouteWillStart, the listener shows the dialog and notifies the state
        // controller.
        mNaviController.startRemoveViaReroute();
    }

    public void startUserReroute(NTGeoLocation targetPoint) {
        // The target location is passed to the controller unchanged. The user reroute dialogs come
        // only from the listener callbacks.
        mNaviController.startUserReroute(targetPoint);
    }

    /**
     * 道なりナビゲーションを停止します。
     */
    public void stopFollowRoadNavigation() {
        mNaviController.stopFollowRoadNavigation();
    }

    /**
     * ナビゲーションを停止します。
     */
    public void stopNavigation() {
        mNaviController.stopNavigation();
    }
}
