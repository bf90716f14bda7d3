/*
 * Drives guidance along a searched route. NavigateState first calls updateGuidance with each
 * match. That call builds the phrase to speak, preloads media, updates toll ids and departure
 * guidance, and records the route source and check type. NavigateState then dispatches to the on-,
 * near- or off-route handler. Each handler plays the phrase, moves the status among prepare,
 * on-route, near-route and off-route, sends fixed guides on transitions, and reports guide status.
 * On-route fixes also ask the listener for a route check or section change. Arrival goes back to
 * the caller as ARRIVAL or ARRIVAL_INDOOR.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.navi.navigation.NTGuidanceListener.NTGuideStatus;
import com.sysazo.components.navi.navigation.NTNavigationListener.NTNavigationErrType;
import com.sysazo.components.navi.navigation.NTNavigationListener.NTNavigationPauseReason;
import com.sysazo.components.navi.navigation.NTNavigationListener.NTNavigationStatus;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;

class GuideRoadMode extends NTNavigationMode {

    /**
     * Set when the first fix after preparation is off route. The start notice withheld then is
     * sent once the car is back on or near the route.
     */
    private boolean offRouteNotified = false;

    /**
     * Phrase built in updateGuidance and played by the handlers on the same fix. At arrival it is
     * replaced by the arrival phrase.
     */
    private Object[] pendingPhrase = null;

    /**
     * Route source and check type are taken from the last non-arrival on-route fix;
     * requestRouteUpdate decides from them.
     */
    private NTRouteSummary.CreateFrom routeSource = NTRouteSummary.CreateFrom.UNKNOWN;

    /**
     * 0 requests nothing. For online routes any other value asks for a route check, and 2 marks
     * the request cached. For offline routes only 1 reports the current section.
     */
    private int checkType = 0;

    GuideRoadMode(NTNavigation manager) {
        super(manager, NTNavigationModeType.GUIDE_ROAD);
        manager.getGuidanceManager().setFollowRoadNavigation(false);
    }

    @Override
    boolean isStarted() {
        // Reporting started makes IdleState pass true to startRoute when this mode is current.
        return true;
    }

    @Override
    protected NTNavigationModeResult handleOnRoute(NTGuidanceRouteMatchResult guidanceResult,
                                                   GuidanceSnapshot guidanceSnapshot) {
        // The start notice goes out on the first on-route fix, or on the first one after an
        // off-route start withheld it.
        if (status == NTNavigationStatus.NAVIGATION_STATUS_PREPARE) {
            setStatus(NTNavigationStatus.NAVIGATION_STATUS_ON_ROUTE);
            navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuideStatus.GUIDE_STATUS_START);
            offRouteNotified = false;
        } else if (status == NTNavigationStatus.NAVIGATION_STATUS_OFF_ROUTE && offRouteNotified) {
            navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuideStatus.GUIDE_STATUS_START);
            offRouteNotified = false;
        }

        NTGuideStatus guideStatus = toGuideStatus(guidanceResult);

        if (NTGuideStatus.GUIDE_STATUS_ARRIVAL == guideStatus) {
            // Arrival leaves the status untouched. NavigateState then pauses when the indoor flag
            // is 1, and finishes otherwise.
            if (guidanceResult.getIsIndoor() == 1) {
                return NTNavigationModeResult.ARRIVAL_INDOOR;
            }
            return NTNavigationModeResult.ARRIVAL;
        } else {
            // Returning from off or near route plays the back-to-route guide. After the prepare
            // branch above the status is already on route, so the first fix gets no such guide.
            if (status != NTNavigationStatus.NAVIGATION_STATUS_ON_ROUTE) {
                navigation.notifyFixedGuideDefault(NTFixedGuideType.BACK_TO_ROUTE);
            }
            setStatus(NTNavigationStatus.NAVIGATION_STATUS_ON_ROUTE);
            // Order on a normal on-route fix: status change, phrase, route-update request, then
            // the guidance update.
            navigation.notifyPlayMedia(pendingPhrase);
            requestRouteUpdate();
            navigation.notifyGuidanceUpdate(guidanceSnapshot, guideStatus);
            return NTNavigationModeResult.CONTINUE;
        }
    }

    @Override
    protected NTNavigationModeResult handleOffRoute(NTGuidanceRouteMatchResult guidanceResult,
                                                    GuidanceSnapshot guidanceSnapshot) {
        navigation.notifyPlayMedia(pendingPhrase);
        // The off-route guide is sent only on entry from prepare or on-route. Repeated off-route
        // fixes, or one coming from near route, stay silent.
        if (status == NTNavigationStatus.NAVIGATION_STATUS_PREPARE) {
            // Only an off-route start records a withheld start notice.
            offRouteNotified = true;
            navigation.notifyFixedGuideDefault(NTFixedGuideType.OFF_ROUTE);
        } else if (status == NTNavigationStatus.NAVIGATION_STATUS_ON_ROUTE) {
            navigation.notifyFixedGuideDefault(NTFixedGuideType.OFF_ROUTE);
        }

        setStatus(NTNavigationStatus.NAVIGATION_STATUS_OFF_ROUTE);
        navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuideStatus.GUIDE_STATUS_NONE);
        return NTNavigationModeResult.CONTINUE;
    }

    @Override
    protected NTNavigationModeResult handleNearRoute(NTGuidanceRouteMatchResult guidanceResult,
                                                     GuidanceSnapshot guidanceSnapshot) {
        navigation.notifyPlayMedia(pendingPhrase);
        // Near route at start sends the start notice and the off-route guide together, so nothing
        // is withheld.
        if (status == NTNavigationStatus.NAVIGATION_STATUS_PREPARE) {
            navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuideStatus.GUIDE_STATUS_START);
            navigation.notifyFixedGuideDefault(NTFixedGuideType.OFF_ROUTE);
            offRouteNotified = false;
        } else if (status == NTNavigationStatus.NAVIGATION_STATUS_OFF_ROUTE && offRouteNotified) {
            navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuideStatus.GUIDE_STATUS_START);
            offRouteNotified = false;
        } else if (status == NTNavigationStatus.NAVIGATION_STATUS_ON_ROUTE) {
            navigation.notifyFixedGuideDefault(NTFixedGuideType.OFF_ROUTE);
        }
        setStatus(NTNavigationStatus.NAVIGATION_STATUS_NEAR_ROUTE);
        navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuideStatus.GUIDE_STATUS_NONE);
        return NTNavigationModeResult.CONTINUE;
    }

    @Override
    void updateGuidance(NTGuidanceRouteMatchResult guidanceResult, GuidanceSnapshot guidanceSnapshot,
                        String posDataStr) {
        // The phrase is rebuilt on every fix, whatever the on-route state.
        pendingPhrase = navigation.getGuidanceManager().createGuidePhrase(navigation.getMediaLoader(), posDataStr);

        switch (guidanceResult.getOnRouteState()) {
            case ONROUTE_STATUS_MMVALID_ONROUTE:
            case ONROUTE_STATUS_MMVALID_TEMPONROUTE:
            case ONROUTE_STATUS_MMINVALID_ONROUTE:
            case ONROUTE_STATUS_MMINVALID_TEMPONROUTE:
                // While preparing, media and toll ids are loaded from the next guide point index
                // before departure guidance is updated.
                if (status == NTNavigationStatus.NAVIGATION_STATUS_PREPARE) {
                    navigation.preloadMedia(guidanceResult);
                    navigation.setTollIds(guidanceResult.getNextGpIndex());
                }
                navigation.updateDepartureGuidance(guidanceResult);

                NTGuideStatus guideStatus = toGuideStatus(guidanceResult);
                // Arrival swaps in the arrival phrase and skips the source and check-type refresh,
                // so earlier values stay in place.
                if (NTGuideStatus.GUIDE_STATUS_ARRIVAL == guideStatus) {
                    pendingPhrase = navigation.getGuidanceManager().createArrivalGuidePhrase(navigation.getMediaLoader());
                } else {
                    navigation.preloadMedia(guidanceResult);
                    // Toll ids are refreshed only when a pass point or target point is passed.
                    if (NTGuideStatus.GUIDE_STATUS_PASSPOINT == guideStatus || NTGuideStatus.GUIDE_STATUS_PASSTARGETPOINT == guideStatus) {
                        navigation.setTollIds(guidanceResult.getNextGpIndex());
                    }
                    routeSource = navigation.getRouteStore().getCreatorType();
                    checkType = navigation.getGuidanceManager().isRouteCheckRequestable();
                }
            // Also reached by fall-through from the on-route cases; it only ends the switch.
            default:
                break;
        }
    }

    /**
     * Returns without action when there is no listener. Example: an online route with checkType 2
     * sends the route-check parameters marked cached, and an offline route with checkType 1 sends
     * the current section. Null parameters or a null section send nothing.
     */
    private void requestRouteUpdate() {
        NTNavigationListener listener = navigation.getNavigationListener();
        if (listener == null) {
            return;
        }
        if (NTRouteSummary.CreateFrom.ONLINE == routeSource && 0 != checkType) {
            RouteSearchRequest params = navigation.getRouteCheckParam();
            if (params != null) {
                if (2 == checkType) {
                    params.setCached(true);
                }
                listener.onRequestRouteCheck(params);
            }
        } else if (NTRouteSummary.CreateFrom.OFFLINE == routeSource && 1 == checkType) {
            NTRouteSection section = navigation.getRoute();
            if (section != null) {
                listener.onRouteSectionChanged(section);
            }
        }
    }

    @Override
    void resetStatus() {
        // Clears the withheld-start flag before the shared reset.
        offRouteNotified = false;
        super.resetStatus();
    }

    @Override
    void onExitMode() {
        NTNavigationListener listener = navigation.getNavigationListener();

        if (listener != null) {
            listener.onNavigationError(NTNavigationErrType.ERROR_USERSTOP);
            listener.onNavigationStatusChanged(NTNavigationStatus.NAVIGATION_STATUS_IDLE);
        }
    }

    @Override
    void onEnterMode() {
        // Resets the shared status through the base class, then announces preparation and plays
        // the fixed start guide.
        super.resetStatus();
        NTNavigationListener listener = navigation.getNavigationListener();

        if (listener != null) {
            listener.onNavigationFinished();
            listener.onNavigationStatusChanged(NTNavigationStatus.NAVIGATION_STATUS_PREPARE);
        }
        navigation.notifyFixedGuideDefault(NTFixedGuideType.START);
    }

    /**
     * Called by NavigateState on arrival, after it switches to IDLE. It plays the pending phrase,
     * which on an arrival fix is the arrival phrase set by updateGuidance.
     */
    @Override
    void onStart() {
        NTNavigationListener listener = navigation.getNavigationListener();
        if (listener != null) {
            listener.onNavigationResumed();
            listener.onNavigationStatusChanged(NTNavigationStatus.NAVIGATION_STATUS_IDLE);
        }
        navigation.notifyPlayMedia(pendingPhrase);
    }

    @Override
    void onPause(int resumeIndex) {
        // Called on indoor arrival with the resume index NavigateState read before switching to
        // PAUSE. Reports the end of the outdoor floor and plays the indoor-arrival fixed guide.
        NTNavigationListener listener = navigation.getNavigationListener();
        if (null != listener) {
            listener.onPauseNavigation(
                    resumeIndex,
                    NTNavigationPauseReason.PAUSE_REASON_ENDOFOUTDOORFLOOR);
        }

        navigation.notifyFixedGuideDefault(NTFixedGuideType.ARRIVAL_INDOOR);
    }
}
