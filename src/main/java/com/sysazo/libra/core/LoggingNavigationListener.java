/*
 * Implements every navigation event callback by writing a debug log line, and three callbacks also
 * act on the NavigationContext passed to the constructor. A route check request is always passed
 * to startFindNewRoute. A newly found route starts a reroute with its session only when the
 * setting's route check is on. A reroute confirmation starts a reroute with its section only when
 * the setting's reroute mode is 0. All other callbacks only log, so a subclass can override single
 * callbacks and reach the context through getContext.
 */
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

public class LoggingNavigationListener implements NavigationEventListener {

    /**
     * One tag is shared by all instances and is derived from this class by LibraService.GetLogTag.
     */
    private static final String logTag = LibraService.GetLogTag(LoggingNavigationListener.class);

    /**
     * Every callback that makes a decision reads its setting from this context and calls back into
     * it. It is set once in the constructor and never null-checked, so a null context makes those
     * callbacks throw.
     */
    private NavigationContext context;

    public LoggingNavigationListener(NavigationContext context) {
        this.context = context;
    }

    /**
     * Callbacks read the context through this getter rather than the field, so a subclass may
     * override it to supply another context.
     */
    protected NavigationContext getContext() {
        return context;
    }

    @Override
    public void notifyAttachService(LibraService service) {
        logging.AppLog.debug(logTag, "notifyAttachService");
    }

    @Override
    public void notifyBroadcastEventRecieved(StateEvent event) {
        logging.AppLog.debug(logTag, "notifyBroadcastEventRecieved");
    }

    @Override
    public void notifyCurrentRouteChanged(NTRouteSection section) {
        logging.AppLog.debug(logTag, "notifyCurrentRouteChanged");
    }

    @Override
    public void notifyDetachService(LibraService service) {
        logging.AppLog.debug(logTag, "notifyDetachService");
    }

    @Override
    public void notifyEndedNavigation(LibraNavigationHandler.EndNavigationReason reason) {
        // The reason is appended by string concatenation, so a null reason logs as null rather
        // than failing.
        logging.AppLog.debug(logTag, "notifyEndedNavigation:" + reason);
    }

    @Override
    public void notifyEndedSimulation() {
        logging.AppLog.debug(logTag, "notifyEndedSimulation");
    }

    @Override
    public void notifyFailedSkipSimulation() {
        logging.AppLog.debug(logTag, "notifyFailedSkipSimulation");
    }

    @Override
    public void notifyFailedStartSimulation() {
        logging.AppLog.debug(logTag, "notifyFailedStartedSimulation");
    }

    @Override
    public void notifyFoundNewRoute(RouteSearchSession routeSession, NTRouteCompareResult compareResult) {
        logging.AppLog.debug(logTag, "notifyFoundNewRoute");
        // The setting is fetched on each call, so a change made through the context applies to the
        // next found route without rebuilding this listener.
        if (getContext().getSetting().getRouteCheckOn()) {
            getContext().startReroute(routeSession);
        }
    }

    @Override
    public void notifyGuideRouteRemoved(RouteSearchSession routeSession) {
        // The session is dereferenced for its section, so this callback needs a non-null session.
        logging.AppLog.debug(logTag, "notifyGuideRouteRemoved:" + routeSession.getSection());
    }

    @Override
    public void notifyGuideViewUpdate(NTNavigation navi, GuidanceSnapshot result, NTGuidanceListener.NTGuideStatus status) {
        logging.AppLog.debug(logTag, "notifyGuideViewUpdate");
    }

    @Override
    public void notifyPauseNavigation(int poiIndex, NTNavigationListener.NTNavigationPauseReason reason) {
        logging.AppLog.debug(logTag, "notifyPauseNavigation");
    }

    @Override
    public void notifyPauseSimulation() {
        logging.AppLog.debug(logTag, "notifyPauseSimulation");
    }

    @Override
    public void notifyPositionChange(NTPositioningData info) {
        logging.AppLog.debug(logTag, "notifyPositionChange");
    }

    @Override
    public void notifyRequestRouteCheck(RouteSearchRequest request) {
        logging.AppLog.debug(logTag, "notifyonRequestRouteCheck");
        // Unlike the two reroute callbacks, no setting is consulted here: every route check
        // request starts a search for a new route.
        getContext().startFindNewRoute(request);
    }

    @Override
    public void notifyRerouteCompleted(RouteSearchSession routeSession) {
        logging.AppLog.debug(logTag, "notifyRerouteCompleted");
    }

    @Override
    public void notifyRerouteConfirmation(NTRouteSection info) {
        logging.AppLog.debug(logTag, "notifyRerouteConfirmation");
        // Only a reroute mode of exactly 0 starts the reroute here; for any other value the
        // confirmation is only logged.
        if (getContext().getSetting().getRerouteMode() == 0) {
            getContext().startReroute(info);
        }
    }

    @Override
    public void notifyRerouteFailed(NTRouteSection section, LibraRouteSearchHandler.RouteSearchResultType resultType) {
        // The section is logged through its string form; the result type is not logged.
        logging.AppLog.debug(logTag, "notifyRerouteFailed:" + section);
    }

    @Override
    public void notifyResumeNavigation(int poiIndex) {
        logging.AppLog.debug(logTag, "notifyResumeNavigation");
    }

    @Override
    public void notifyResumeSimulation() {
        logging.AppLog.debug(logTag, "notifyResumeSimulation");
    }

    @Override
    public void notifyRoadTypeChangeConfirmation(NTRouteSection section) {
        logging.AppLog.debug(logTag, "notifyRoadTypeChangeConfirmation");
    }

    @Override
    public void notifyRouteMatchStatusChanged(LibraNavigationHandler.RouteMatchStatus status) {
        logging.AppLog.debug(logTag, "notifyRouteMatchStatusChanged:" + status);
    }

    @Override
    public void notifyRouteSearchCompleted(NTRouteSection section, RouteSearchSession routeSession) {
        logging.AppLog.debug(logTag, "notifyRouteSearchCompleted");
    }

    @Override
    public void notifyRouteSearchFailed(NTRouteSection section, LibraRouteSearchHandler.RouteSearchResultType resultType) {
        logging.AppLog.debug(logTag, "notifyRouteSearchFailed");
    }

    @Override
    public void notifyRouteSearchStart(NTRouteSection section) {
        logging.AppLog.debug(logTag, "notifyStartRouteSearch");
    }

    @Override
    public void notifyServiceSettingChanged(LibraServiceSetting setting) {
        logging.AppLog.debug(logTag, "notifyServiceSettingChanged");
    }

    @Override
    public void notifySkipSimulation() {
        logging.AppLog.debug(logTag, "notifySkipSimulation");
    }

    @Override
    public void notifyStartReroute(NTRouteSection section) {
        logging.AppLog.debug(logTag, "notifyStartReroute");
    }

    @Override
    public void notifyStartedNavigation() {
        logging.AppLog.debug(logTag, "notifyStartedNavigation");
    }

    @Override
    public void notifyStartedSimulation() {
        logging.AppLog.debug(logTag, "notifyStartedSimulation");
    }

}
