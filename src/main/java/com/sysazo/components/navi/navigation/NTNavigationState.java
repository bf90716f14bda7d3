/*
 * Abstract base for the IDLE, PAUSE and NAVIGATE navigation states. Each state object holds the
 * shared NTNavigation and its own SectionFactory. The capability queries return false by default,
 * and subclasses override them. createMatchedLocation prefers the last route match while on route
 * and otherwise uses the raw fix. updateLocation always uses the raw fix and pushes it to guidance
 * listeners with GUIDE_STATUS_NONE. startRoute and stopNavigation call the navigation's route,
 * state and mode methods in a fixed order.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTNvCarRoadCategory;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTRouteSection;

abstract class NTNavigationState {

    private final NTNavigationStateType stateType;

    protected final NTNavigation navigation;

    /**
     * Created per state instance; its strategy is chosen from the route's transport in cacheRoute.
     */
    protected final SectionFactory routeCache;

    protected enum NTNavigationStateType {
        IDLE,
        PAUSE,
        NAVIGATE
    }

    NTNavigationState(NTNavigation navigation, NTNavigationStateType stateType) {
        this.routeCache = new SectionFactory();
        this.navigation = navigation;
        this.stateType = stateType;
    }

    NTNavigationStateType getStateType() {
        return stateType;
    }

    SectionFactory getRouteCache() {
        return routeCache;
    }

    /**
     * Builds a snapshot from the last route match when it reports an on-route state, and from the
     * raw positioning data otherwise.
     */
    protected GuidanceSnapshot createMatchedLocation(NTPositioningData location) {
        NTGuidanceRouteMatchResult lastMatchResult = navigation.getGuidanceMatchResult();

        // A missing match result is treated as ERROR, which forces the default branch, so the
        // on-route branch never dereferences a null result.
        final NTGuidanceRouteMatchResult.ONROUTE_STATE routeState = null != lastMatchResult
                ? lastMatchResult.getOnRouteState()
                : NTGuidanceRouteMatchResult.ONROUTE_STATE.ONROUTE_STATUS_ERROR;

        NTGeoLocation geoLocation;
        int direction;
        NTCarRoadCategory carRoadCategory;

        // These are the same four on-route states that NTNavigationMode.dispatchRouteMatch sends
        // to handleOnRoute. Position, direction and road category all come from the match.
        switch (routeState) {
            case ONROUTE_STATUS_MMVALID_ONROUTE:
            case ONROUTE_STATUS_MMVALID_TEMPONROUTE:
            case ONROUTE_STATUS_MMINVALID_ONROUTE:
            case ONROUTE_STATUS_MMINVALID_TEMPONROUTE: {
                geoLocation = lastMatchResult.createLocation();
                direction = lastMatchResult.getDirection();
                carRoadCategory = NTCarRoadCategory.getName(lastMatchResult.getRoadAttribute());
                break;
            }
            // Near-route and off-route fixes use raw data. A road category is derived only when
            // the fix lies on a link; otherwise it is NONE.
            default: {
                geoLocation = location.createLocation();
                direction = location.getDirection();
                if (location.isOnLink()) {
                    carRoadCategory = NTNvCarRoadCategory.toCarRoadCategory(
                            location.getRoadAttribute(), location.getLinkTollType(), location.isIsLinkCarOnly());
                } else {
                    carRoadCategory = NTCarRoadCategory.NONE;
                }
                break;
            }
        }

        // The on-link and moving flags always come from the raw fix, whichever branch ran; moving
        // is the negated stop flag. The fixed-route ID fields are null without a match result.
        GuidanceSnapshot snapshot = new GuidanceSnapshot(
                geoLocation, direction, carRoadCategory,
                location.isOnLink(),
                !location.getStopFlg(),
                location, routeState,
                null != lastMatchResult ? lastMatchResult.getmFixedRouteId() : null,
                null != lastMatchResult ? lastMatchResult.getFixedRouteIdBytes() : null);

        // Stores the matched route position even when the raw fix was used for the snapshot.
        if (null != lastMatchResult) {
            navigation.setRoutePosition(
                    lastMatchResult.getSubRouteIndex(),
                    lastMatchResult.getLinkArrayIndex(),
                    lastMatchResult.getCoordIndex());
        }

        return snapshot;
    }

    /**
     * Ignores route matching for position and always returns true. An on-link fix still carries
     * the last match's on-route state and fixed-route IDs, or ERROR and nulls when there is no
     * match.
     */
    boolean updateLocation(NTPositioningData location) {
        GuidanceSnapshot snapshot;
        if (location.isOnLink()) {
            NTCarRoadCategory carRoadCategory = NTNvCarRoadCategory.toCarRoadCategory(
                    location.getRoadAttribute(),
                    location.getLinkTollType(),
                    location.isIsLinkCarOnly());

            NTGuidanceRouteMatchResult lastMatchResult = navigation.getGuidanceMatchResult();
            snapshot = new GuidanceSnapshot(
                    location.createLocation(),
                    location.getDirection(),
                    carRoadCategory,
                    true,
                    !location.getStopFlg(),
                    location,
                    null != lastMatchResult
                            ? lastMatchResult.getOnRouteState()
                            : NTGuidanceRouteMatchResult.ONROUTE_STATE.ONROUTE_STATUS_ERROR,
                    null != lastMatchResult ? lastMatchResult.getmFixedRouteId() : null,
                    null != lastMatchResult ? lastMatchResult.getFixedRouteIdBytes() : null);
        } else {
            // An off-link fix uses the shorter constructor, which takes no road category or route
            // state.
            snapshot = new GuidanceSnapshot(location.createLocation(), location.getDirection(), location);
        }

        // The position is logged before listeners are notified.
        navigation.logGpsPosition(snapshot);

        navigation.notifyGuidanceUpdate(snapshot, NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_NONE);
        return true;
    }

    boolean isGuiding() {
        return false;
    }

    boolean isPaused() {
        return false;
    }

    boolean canStartRoute(RouteResultStore resultStore) {
        return false;
    }

    /**
     * Returns false when navigation.setRoute fails or when there is no current mode. In either
     * case the route cache strategy has already been updated.
     */
    protected boolean startRoute(RouteResultStore resultStore, boolean followProbe, boolean useNavigationCache) {
        cacheRoute(resultStore);

        // ルート設定
        if (!navigation.setRoute(resultStore, followProbe, useNavigationCache)) {
            return false;
        }

        NTRouteSpotLocation spotLocation = null;

        // 開始地点が高速区間かを判定
        NTRouteSection section = resultStore.getRouteSection();
        // Without a route section, spotLocation stays null and the toll IDs are kept.
        if (null != section) {
            spotLocation = section.getOriginSpot().getSpotLocation();
        }

        // Toll IDs are cleared only when the origin's road category is known and is not EXPRESS.
        // An origin on EXPRESS, or one with a null category, keeps them.
        if (null != spotLocation && null != spotLocation.getRoadCategory()
                && spotLocation.getRoadCategory() != NTCarRoadCategory.EXPRESS) {
            navigation.clearTollIds();
        }

        NTNavigationMode mode = navigation.getNavigationMode();

        if (null == mode) {
            return false;
        }

        // Back at PREPARE, the mode's next status change is sent to the listener.
        mode.resetStatus();

        return true;
    }

    /**
     * The route is cleared and the state switched to IDLE before the mode is looked up. A false
     * return therefore still leaves navigation idle with no route.
     */
    protected boolean stopNavigation() {
        navigation.clearRoute();

        navigation.changeState(NTNavigationStateType.IDLE);
        NTNavigationMode mode = navigation.getNavigationMode();
        if (null == mode) {
            return false;
        }

        mode.onExitMode();
        return true;
    }

    boolean isNavigating() {
        return false;
    }

    boolean canReroute(RouteResultStore resultStore) {
        return false;
    }

    /**
     * Picks the section strategy from the route's transport; resultStore must not be null.
     */
    protected void cacheRoute(RouteResultStore resultStore) {
        routeCache.selectStrategy(resultStore.getTransport());
    }

    boolean canPause() {
        return false;
    }

    boolean handleGuidanceResult(NTNvGuidanceResult result) {
        return false;
    }
}
