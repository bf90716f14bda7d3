/*
 * Abstract base for navigation modes, either GUIDE_ROAD or FOLLOW_ROAD. A mode keeps a reference
 * to its NTNavigation and a current navigation status that starts at PREPARE. dispatchRouteMatch
 * sends each route-match result to one of three subclass handlers, chosen by the on-route state.
 * The handler returns a result telling the caller whether to continue, arrive or stop. setStatus
 * reports status changes through the navigation's listener. toGuideStatus converts a match result
 * into a guide status using a fixed priority.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;

/**
 * ナビゲーションモードの基底クラス
 */
abstract class NTNavigationMode {

    protected final NTNavigation navigation;

    /**
     * Changes only through setStatus when a listener exists, or through resetStatus.
     */
    protected NTNavigationListener.NTNavigationStatus status;

    protected final NTNavigationModeType modeType;

    NTNavigationMode(NTNavigation navigation, NTNavigationModeType modeType) {
        this.status = NTNavigationListener.NTNavigationStatus.NAVIGATION_STATUS_PREPARE;
        this.navigation = navigation;
        this.modeType = modeType;
    }

    /**
     * Empty default hook; subclasses override it when they need to act on start.
     */
    void onStart() {
    }

    /**
     * Empty default hook; receives a distance for subclasses that handle pausing.
     */
    void onPause(int distance) {
    }

    NTNavigationModeType getModeType() {
        return modeType;
    }

    abstract boolean isStarted();

    abstract void onEnterMode();

    abstract void onExitMode();

    /**
     * Sets PREPARE without notifying the listener, so the next setStatus call with any other
     * status is reported. NTNavigationState.startRoute calls this after a route is set.
     */
    void resetStatus() {
        status = NTNavigationListener.NTNavigationStatus.NAVIGATION_STATUS_PREPARE;
    }

    abstract void updateGuidance(NTGuidanceRouteMatchResult routeMatchResult, GuidanceSnapshot snapshot, String trigger);

    protected abstract NTNavigationModeResult handleOnRoute(NTGuidanceRouteMatchResult routeMatchResult, GuidanceSnapshot snapshot);

    protected abstract NTNavigationModeResult handleNearRoute(NTGuidanceRouteMatchResult routeMatchResult, GuidanceSnapshot snapshot);

    protected abstract NTNavigationModeResult handleOffRoute(NTGuidanceRouteMatchResult routeMatchResult, GuidanceSnapshot snapshot);

    /**
     * Checks are in priority order and the first match wins. Goal passing 1 with passingViaNum 2
     * gives ARRIVAL. Guide point passing 1 with via arriving 1 gives PASSPOINT, because via
     * arrival is checked last.
     */
    protected NTGuidanceListener.NTGuideStatus toGuideStatus(NTGuidanceRouteMatchResult routeMatchResult) {
        NTGuidanceListener.NTGuideStatus guideStatus = NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_NONE;

        // The integer flags must equal exactly 1 to match; any other nonzero value falls through
        // to the next check.
        if (1 == routeMatchResult.getGoalPassing()) {
            guideStatus = NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_ARRIVAL;
        } else if (0 < routeMatchResult.getPassingViaNum() || 0 < routeMatchResult.getPassingVirtualViaNum()) {
            guideStatus = NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSVIAPOINT;
        } else if (routeMatchResult.getPassingTargetGp()) {
            guideStatus = NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSTARGETPOINT;
        } else if (1 == routeMatchResult.getGuidePointPassing()) {
            guideStatus = NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSPOINT;
        } else if (1 == routeMatchResult.getViaArriving()) {
            guideStatus = NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_ARRIVAL_VIA;
        }

        return guideStatus;
    }

    /**
     * 状態が変わった場合のみリスナへ通知し、通知できた時に状態を更新する。
     */
    void setStatus(NTNavigationListener.NTNavigationStatus status) {
        if (this.status != status) {
            NTNavigationListener listener = navigation.getNavigationListener();
            if (null != listener) {
                listener.onNavigationStatusChanged(status);
                // The status is assigned only after the callback, so without a listener the change
                // stays pending and is reported on a later call.
                this.status = status;
            }
        }
    }

    protected enum NTNavigationModeResult {
        CONTINUE,
        ARRIVAL_INDOOR,
        ARRIVAL,
        STOP
    }

    NTNavigationModeResult dispatchRouteMatch(
            NTGuidanceRouteMatchResult routeMatchResult,
            GuidanceSnapshot snapshot) {

        // MMVALID and MMINVALID variants are treated alike, and TEMPONROUTE counts as on route.
        // Every other state, including ERROR, goes to handleOffRoute.
        switch (routeMatchResult.getOnRouteState()) {
            case ONROUTE_STATUS_MMVALID_ONROUTE:
            case ONROUTE_STATUS_MMVALID_TEMPONROUTE:
            case ONROUTE_STATUS_MMINVALID_ONROUTE:
            case ONROUTE_STATUS_MMINVALID_TEMPONROUTE: {
                return handleOnRoute(routeMatchResult, snapshot);
            }
            case ONROUTE_STATUS_MMVALID_NEARROUTE:
            case ONROUTE_STATUS_MMINVALID_NEARROUTE: {
                return handleNearRoute(routeMatchResult, snapshot);
            }
            default: {
                return handleOffRoute(routeMatchResult, snapshot);
            }
        }
    }

    /**
     * ナビゲーションモード．
     */
    protected enum NTNavigationModeType {
        GUIDE_ROAD,
        FOLLOW_ROAD
    }
}
