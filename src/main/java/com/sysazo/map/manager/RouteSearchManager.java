/*
 * Runs the map's route searches: a normal search, a restore search, a follow search and a
 * multi-route search. Each wraps a search stage in an anonymous subclass or listener and adds it
 * to a stage chain from the navigation manager. Each kind keeps its running stage in its own
 * field, which is set when the stage is built, cleared when a result arrives, and used by the
 * cancel methods. Results go to the map state controller, and the go-home and rest recommend
 * handlers get the base section, session or route list, or have their data cleared. init must run
 * before any start or cancel call.
 */
package com.sysazo.map.manager;

import androidx.annotation.NonNull;

import app.gpslog.GpsLogStageChain;

import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.RouteSessionRegistry;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler.RouteSearchResultType;
import com.sysazo.libra.core.handler.stage.CarRouteSearchStage;
import com.sysazo.libra.core.handler.stage.SectionRouteSearchStage;
import com.sysazo.libra.core.handler.stage.SectionsRouteSearchStage;
import com.sysazo.libra.core.handler.stage.SectionsRouteSearchStage.Callback;
import com.sysazo.libra.exception.LibraServiceException;
import com.sysazo.map.MapContext;
import com.sysazo.map.handler.GoHomeRecommendHandler;
import com.sysazo.map.handler.RestRecommendHandler;
import com.sysazo.map.helper.type.RouteSearchTag;
import com.sysazo.map.route.search.AbstractRouteInfo;
import com.sysazo.map.route.search.RouteCondition;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.map.route.search.RouteSearchType;
import com.sysazo.map.state.MapStateController;

import java.util.ArrayList;
import java.util.List;

/**
 * ルート探索管理クラス.
 */
public class RouteSearchManager extends AbstractManager {

    private MapStateController mMapStateController;
    private RestRecommendHandler mRestRecommendHandler;
    private GoHomeRecommendHandler mGoHomeRecommendHandler;

    /**
     * Stage of the follow search, set by startFollowRouteSearch and nulled when its result
     * arrives.
     */
    private CarRouteSearchStage mFollowRouteSearchStage;
    /**
     * Stage of the multi-route search, nulled by either callback of its listener.
     */
    private SectionsRouteSearchStage mMultiRouteSearchStage;

    /**
     * Stage shared by the normal search and the restore search, so starting one replaces the
     * other's stage in this field.
     */
    private SectionRouteSearchStage mRouteSearchStage;

    private NavigationManager mNavigationManager;

    public RouteSearchManager(MapContext mapContext) {
        super(mapContext);
    }

    public GoHomeRecommendHandler getGoHomeRecommendHandler() {
        return mGoHomeRecommendHandler;
    }

    public RestRecommendHandler getRestRecommendHandler() {
        return mRestRecommendHandler;
    }

    @Override
    public void init() {
        // Fetched here rather than in the constructor, so the start methods and onDestroy depend
        // on init having run first.
        mNavigationManager = mMapContext.getNavigationManager();
        mMapStateController = mMapContext.getMapStateController();

        // ロジック用ハンドラ
        mGoHomeRecommendHandler = new GoHomeRecommendHandler(mMapContext);
        mRestRecommendHandler = new RestRecommendHandler(mMapContext);
    }

    @Override
    public void onDestroy() {
        // All three searches are cancelled before the handlers are destroyed.
        cancelRouteSearch();
        cancelFollowRouteSearch();
        cancelMultiRouteSearch();
        mGoHomeRecommendHandler.onDestroy();
        mRestRecommendHandler.onDestroy();
        super.onDestroy();
    }

    /**
     * 通常のルート探索をキャンセル.
     */
    public void cancelRouteSearch() {
        if (mRouteSearchStage != null) {
            mRouteSearchStage.cancel();
        }
    }

    /**
     * 途中ルート探索をキャンセル.
     */
    public void cancelFollowRouteSearch() {
        if (mFollowRouteSearchStage != null) {
            mFollowRouteSearchStage.cancel();
        }
    }

    /**
     * マルチルート探索をキャンセル.
     */
    public void cancelMultiRouteSearch() {
        if (mMultiRouteSearchStage != null) {
            mMultiRouteSearchStage.cancel();
        }
    }

    /**
     * 通常のルート探索を開始.
     *
     * @param routeCondition ルート探索条件
     * @param searchType     ルート探索フロー See {@link RouteSearchType}
     * @return ルート探索実行可否
     */
    public boolean startRouteSearch(RouteCondition routeCondition, RouteSearchType searchType) {
        // Returns false for a null condition or when no stage chain can be created or started.
        if (routeCondition == null) {
            return false;
        }

        // The previous normal, follow and multi searches are cancelled and the recommend handlers'
        // route data is cleared, so their results cannot mix with the new base route.
        cancelRouteSearch();
        cancelFollowRouteSearch();
        cancelMultiRouteSearch();
        mGoHomeRecommendHandler.clearRouteDate();
        mRestRecommendHandler.clearRouteDate();

        final RouteInfo routeInfo = new RouteInfo(mMapContext, routeCondition);
        // The stage searches the condition's car section, and onStart hands that section to both
        // recommend handlers as their base route.
        mRouteSearchStage = new SectionRouteSearchStage(routeCondition.getCarSection()) {

            @Override
            protected void onStart(NTRouteSection section) {
                // The cast to NTCarSection holds because the stage was built from getCarSection;
                // any other section type would throw ClassCastException here.
                mGoHomeRecommendHandler.setBaseRouteSection((NTCarSection) section);
                mRestRecommendHandler.setBaseRouteSection((NTCarSection) section);
            }

            @Override
            protected void onResult(RouteSearchSession session, RouteSearchResultType type) {
                // A result from a stage that has been replaced by a newer search is ignored.
                if (mRouteSearchStage != this) {
                    return;
                }
                // Cleared before dispatch so a later cancelRouteSearch call is a no-op and a new
                // search can take the field.
                mRouteSearchStage = null;
                switch (type) {
                    case Completed:
                        // The session is loaded before it is attached to the route info and the
                        // go-home handler.
                        session.startLoading();
                        routeInfo.setLibraGuidanceRoute(session);
                        mGoHomeRecommendHandler.setBaseLibraGuidanceRoute(session);
                        // searchType is passed back unchanged, so the controller learns which flow
                        // asked for this search.
                        mMapStateController.onCompleteRouteSearch(routeInfo, searchType);
                        break;
                    // Every outcome except Completed clears both handlers' route data and then
                    // reports a distinct state: Cancel goes to onCancel, ConnectionError and
                    // AlreadyRerouteError go to onFailure, and any other type goes to onError.
                    case Cancel:
                        mGoHomeRecommendHandler.clearRouteDate();
                        mRestRecommendHandler.clearRouteDate();
                        mMapStateController.onCancelRouteSearch();
                        break;
                    case ConnectionError:
                    case AlreadyRerouteError:
                        mGoHomeRecommendHandler.clearRouteDate();
                        mRestRecommendHandler.clearRouteDate();
                        mMapStateController.onFailureRouteSearch();
                        break;
                    default:
                        mGoHomeRecommendHandler.clearRouteDate();
                        mRestRecommendHandler.clearRouteDate();
                        mMapStateController.onErrorRouteSearch();
                        break;
                }
            }
        };
        try {
            GpsLogStageChain stageChain = mMapContext.getNavigationManager().createLibraStatingHandler();
            // With no chain, false is returned and the stage stored above is never started.
            if (stageChain == null) {
                return false;
            }
            stageChain.addStage(mRouteSearchStage).start();
            // The start state is reported only after the chain has started without throwing.
            mMapStateController.onStartRouteSearch();
        } catch (LibraServiceException e) {
            e.printStackTrace();
            // On failure the field is cleared, so later cancel calls do not reach a stage that
            // never ran.
            mRouteSearchStage = null;
            return false;
        }
        return true;
    }

    /**
     * 途中ルート探索を開始.
     *
     * @param routeCondition ルート探索条件
     */
    public void startFollowRouteSearch(@NonNull RouteCondition routeCondition) {
        // The follow search is skipped while a normal search is pending and navigation is still
        // waiting to start.
        if (mRouteSearchStage != null && mNavigationManager.isWaitingStartNavigation()) {
            return;
        }
        // Only an earlier follow search is cancelled; any normal or multi search keeps running.
        cancelFollowRouteSearch();
        final RouteInfo routeInfo = new RouteInfo(mMapContext, routeCondition);
        mFollowRouteSearchStage = new CarRouteSearchStage(routeCondition.getCarSection()) {
            @Override
            protected void onStart(NTRouteSection section) {
            }

            @Override
            protected void onResult(RouteSearchSession session, RouteSearchResultType type) {
                // Cleared first, so the field is null even when the result is dropped below.
                mFollowRouteSearchStage = null;
                // If navigation began while this search ran, the result is discarded and nothing
                // is reported.
                if (mNavigationManager.isDuringNavigation()) {
                    return;
                }
                // Only a completed search is reported; cancel and error outcomes produce no
                // callback.
                switch (type) {
                    case Completed:
                        session.startLoading();
                        routeInfo.setLibraGuidanceRoute(session);
                        mMapStateController.onCompleteFollowRouteSearch(routeInfo);
                        break;
                    default:
                        break;
                }
            }
        };
        try {
            GpsLogStageChain stageChain = mMapContext.getNavigationManager().createLibraStatingHandler();
            if (stageChain == null) {
                return;
            }
            stageChain.addStage(mFollowRouteSearchStage).start();
        } catch (LibraServiceException e) {
        }
    }

    /**
     * マルチルート探索を開始.
     *
     * @param sessionRegistry マルチルートセッションレジストリ
     */
    public void startMultiRouteSearch(RouteSessionRegistry sessionRegistry) {
        if (sessionRegistry == null) {
            return;
        }
        // Follow and multi searches are cancelled, but a running normal or restore search is left
        // alone.
        cancelFollowRouteSearch();
        cancelMultiRouteSearch();
        mMultiRouteSearchStage = new SectionsRouteSearchStage(sessionRegistry);
        mMultiRouteSearchStage.setListener(new Callback() {

            @Override
            public void onCompleted(RouteSessionRegistry sessionRegistry) {
                mMultiRouteSearchStage = null;
                // A null registry in the callback ends the search silently, without any controller
                // or handler call.
                if (sessionRegistry == null) {
                    return;
                }

                List<RouteInfo> routeInfos = new ArrayList<>();
                // One RouteInfo is built per section, in the order getSections returns them. Each
                // gets a fresh RouteSearchTag, the section cast to NTCarSection, and that
                // section's session from the registry.
                for (NTRouteSection routeSection : sessionRegistry.getSections()) {
                    RouteCondition morphedRouteCondition = new RouteCondition(new RouteSearchTag(), (NTCarSection) routeSection);
                    RouteInfo morphedRouteInfo = new RouteInfo(mMapContext, morphedRouteCondition);
                    morphedRouteInfo.setLibraGuidanceRoute(sessionRegistry.getSession(routeSection));
                    routeInfos.add(morphedRouteInfo);
                }

                // The same list goes to the rest handler, the go-home handler and then the state
                // controller.
                mRestRecommendHandler.onCompleteSearch(routeInfos);
                mGoHomeRecommendHandler.setGoHomeRouteList(routeInfos);
                mMapStateController.onCompleteMultiRouteSearch(routeInfos);
            }

            @Override
            public void onFailed(RouteSessionRegistry routeSessionRegistry, RouteSearchResultType type) {
                // The failure type is not inspected, so every failure is reported the same way.
                mMultiRouteSearchStage = null;

                mMapStateController.onFailureMultiRouteSearch();
                mRestRecommendHandler.onFailedSearch();
                mGoHomeRecommendHandler.onFailedSearch();
            }
        });
        try {
            GpsLogStageChain stageChain = mMapContext.getNavigationManager().createLibraStatingHandler();
            if (stageChain == null) {
                return;
            }
            stageChain.addStage(mMultiRouteSearchStage).start();
        } catch (LibraServiceException e) {
        }
    }

    /**
     * ルート復元動作.
     */
    public boolean startRestoreRouteSearch(RouteCondition routeCondition) {
        // Unlike startRouteSearch, only follow and multi searches are cancelled here, and the
        // recommend handlers keep their data until a result arrives.
        if (routeCondition == null) {
            return false;
        }

        cancelFollowRouteSearch();
        cancelMultiRouteSearch();

        final RouteInfo routeInfo = new RouteInfo(mMapContext, routeCondition);
        mRouteSearchStage = new SectionRouteSearchStage(routeCondition.getCarSection()) {
            @Override
            protected void onStart(NTRouteSection section) {
                mGoHomeRecommendHandler.setBaseRouteSection((NTCarSection) section);
                mRestRecommendHandler.setBaseRouteSection((NTCarSection) section);
            }

            @Override
            protected void onResult(RouteSearchSession session, RouteSearchResultType type) {
                // Each result type maps to the matching restoration callback on the controller.
                // For any type other than Completed, the callback runs before both handlers' route
                // data is cleared.
                mRouteSearchStage = null;
                switch (type) {
                    case Completed:
                        session.startLoading();
                        routeInfo.setLibraGuidanceRoute(session);
                        mGoHomeRecommendHandler.setBaseLibraGuidanceRoute(session);
                        mMapStateController.onCompleteRestorationRouteSearch(routeInfo);
                        break;
                    case Cancel:
                        mMapStateController.onCancelRestorationRouteSearch();
                        mGoHomeRecommendHandler.clearRouteDate();
                        mRestRecommendHandler.clearRouteDate();
                        break;
                    case ConnectionError:
                    case AlreadyRerouteError:
                        mMapStateController.onFailureRestorationRouteSearch();
                        mGoHomeRecommendHandler.clearRouteDate();
                        mRestRecommendHandler.clearRouteDate();
                        break;
                    default:
                        mMapStateController.onErrorRestorationRouteSearch();
                        mGoHomeRecommendHandler.clearRouteDate();
                        mRestRecommendHandler.clearRouteDate();
                        break;
                }
            }
        };
        try {
            GpsLogStageChain stageChain = mMapContext.getNavigationManager().createLibraStatingHandler();
            if (stageChain == null) {
                return false;
            }
            stageChain.addStage(mRouteSearchStage).start();
            // The restoration start state is reported only after the chain has started without
            // throwing.
            mMapStateController.onStartRestorationRouteSearch();
        } catch (LibraServiceException e) {
            e.printStackTrace();
            mRouteSearchStage = null;
            return false;
        }
        return true;
    }
}
