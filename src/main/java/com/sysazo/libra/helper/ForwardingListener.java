/*
 * Wraps one NavigationEventListener and passes each notification straight through to it, so the
 * wrapper can be registered in place of the listener. wrap sets the delegate once and returns the
 * wrapper typed as T. Each notify method forwards its arguments unchanged while a delegate is set,
 * and otherwise drops the event. notifyDetachService also clears the delegate after forwarding, so
 * later events go nowhere until wrap is called again. The delegate field is the only state: every
 * forwarder reads it, and only wrap and detach write it.
 */
package com.sysazo.libra.helper;

import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.libra.core.ListenerWrapper;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.LibraServiceSetting;
import com.sysazo.libra.core.NavigationEventListener;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;
import com.sysazo.libra.state.base.event.StateEvent;

/**
 * 既存のリスナークラスのラッパーとなるヘルパークラス。
 * @param <T> リスナー本体の型
 */
public class ForwardingListener<T extends NavigationEventListener> implements NavigationEventListener, ListenerWrapper<T> {
    /**
     * The wrapped listener, or null before wrap and after detach. Every forwarding method checks
     * it, so with no delegate each event does nothing instead of failing.
     */
    private T delegate;

    /**
     * Accepts a target only when no delegate is set. A second call returns null and keeps the
     * first delegate. The first call stores the target and returns this wrapper cast to T for the
     * caller to register. Passing null as the target leaves the wrapper empty, so a later call can
     * still set a delegate.
     */
    @Override
    public T wrap(final T target) {
        if (delegate != null) {
            return null;
        }
        delegate = target;
        return (T) this;
    }

    @Override
    public void notifyAttachService(final LibraService service) {
        if (delegate != null) {
            delegate.notifyAttachService(service);
        }
    }

    /**
     * The StateEvent is passed through as received; the wrapper neither copies nor inspects it.
     */
    @Override
    public void notifyBroadcastEventRecieved(final StateEvent stateDatas) {
        if (delegate != null) {
            delegate.notifyBroadcastEventRecieved(stateDatas);
        }
    }

    @Override
    public void notifyCurrentRouteChanged(final NTRouteSection section) {
        if (delegate != null) {
            delegate.notifyCurrentRouteChanged(section);
        }
    }

    /**
     * Forwards the detach to the delegate first and only then clears it, so the listener still
     * hears its own detach. Reversing the two steps would drop this last event. After this call
     * the wrapper forwards nothing until wrap stores a new delegate.
     */
    @Override
    public void notifyDetachService(final LibraService service) {
        if (delegate != null) {
            delegate.notifyDetachService(service);
        }
        detach();
    }

    @Override
    public void notifyEndedNavigation(final LibraNavigationHandler.EndNavigationReason reason) {
        if (delegate != null) {
            delegate.notifyEndedNavigation(reason);
        }
    }

    @Override
    public void notifyEndedSimulation() {
        if (delegate != null) {
            delegate.notifyEndedSimulation();
        }
    }

    @Override
    public void notifyFailedSkipSimulation() {
        if (delegate != null) {
            delegate.notifyFailedSkipSimulation();
        }
    }

    @Override
    public void notifyFailedStartSimulation() {
        if (delegate != null) {
            delegate.notifyFailedStartSimulation();
        }
    }

    @Override
    public void notifyFoundNewRoute(final RouteSearchSession session, final NTRouteCompareResult compareResult) {
        if (delegate != null) {
            delegate.notifyFoundNewRoute(session, compareResult);
        }
    }

    @Override
    public void notifyGuideRouteRemoved(final RouteSearchSession session) {
        if (delegate != null) {
            delegate.notifyGuideRouteRemoved(session);
        }
    }

    @Override
    public void notifyGuideViewUpdate(final NTNavigation navigation, final GuidanceSnapshot snapshot, final NTGuidanceListener.NTGuideStatus guideStatus) {
        if (delegate != null) {
            delegate.notifyGuideViewUpdate(navigation, snapshot, guideStatus);
        }
    }

    @Override
    public void notifyPauseNavigation(final int startIndexInSubRoute, final NTNavigationListener.NTNavigationPauseReason pauseReason) {
        if (delegate != null) {
            delegate.notifyPauseNavigation(startIndexInSubRoute, pauseReason);
        }
    }

    @Override
    public void notifyPauseSimulation() {
        if (delegate != null) {
            delegate.notifyPauseSimulation();
        }
    }

    /**
     * Position updates are forwarded as they arrive, with no filtering or throttling, and the
     * delegate receives the same data object.
     */
    @Override
    public void notifyPositionChange(final NTPositioningData data) {
        if (delegate != null) {
            delegate.notifyPositionChange(data);
        }

    }

    @Override
    public void notifyRequestRouteCheck(final RouteSearchRequest request) {
        if (delegate != null) {
            delegate.notifyRequestRouteCheck(request);
        }

    }

    @Override
    public void notifyRerouteCompleted(final RouteSearchSession session) {
        if (delegate != null) {
            delegate.notifyRerouteCompleted(session);
        }
    }

    @Override
    public void notifyRerouteConfirmation(final NTRouteSection section) {
        if (delegate != null) {
            delegate.notifyRerouteConfirmation(section);
        }
    }

    @Override
    public void notifyRerouteFailed(final NTRouteSection unreachedSection, final LibraRouteSearchHandler.RouteSearchResultType errorType) {
        if (delegate != null) {
            delegate.notifyRerouteFailed(unreachedSection, errorType);
        }
    }

    @Override
    public void notifyResumeNavigation(final int solveRerouteTrial) {
        if (delegate != null) {
            delegate.notifyResumeNavigation(solveRerouteTrial);
        }
    }

    @Override
    public void notifyResumeSimulation() {
        if (delegate != null) {
            delegate.notifyResumeSimulation();
        }

    }

    @Override
    public void notifyRoadTypeChangeConfirmation(final NTRouteSection clone) {
        if (delegate != null) {
            delegate.notifyRoadTypeChangeConfirmation(clone);
        }
    }

    @Override
    public void notifyRouteMatchStatusChanged(final LibraNavigationHandler.RouteMatchStatus routeMatchStatus) {
        if (delegate != null) {
            delegate.notifyRouteMatchStatusChanged(routeMatchStatus);
        }

    }

    @Override
    public void notifyRouteSearchCompleted(final NTRouteSection routeSection, final RouteSearchSession session) {
        if (delegate != null) {
            delegate.notifyRouteSearchCompleted(routeSection, session);
        }
    }

    @Override
    public void notifyRouteSearchFailed(final NTRouteSection section, final LibraRouteSearchHandler.RouteSearchResultType type) {
        if (delegate != null) {
            delegate.notifyRouteSearchFailed(section, type);
        }
    }

    @Override
    public void notifyRouteSearchStart(final NTRouteSection section) {
        if (delegate != null) {
            delegate.notifyRouteSearchStart(section);
        }
    }

    @Override
    public void notifyServiceSettingChanged(final LibraServiceSetting setting) {
        if (delegate != null) {
            delegate.notifyServiceSettingChanged(setting);
        }
    }

    @Override
    public void notifySkipSimulation() {
        if (delegate != null) {
            delegate.notifySkipSimulation();
        }
    }

    @Override
    public void notifyStartReroute(final NTRouteSection section) {
        if (delegate != null) {
            delegate.notifyStartReroute(section);
        }
    }

    @Override
    public void notifyStartedNavigation() {
        if (delegate != null) {
            delegate.notifyStartedNavigation();
        }
    }

    @Override
    public void notifyStartedSimulation() {
        if (delegate != null) {
            delegate.notifyStartedSimulation();
        }
    }

    /**
     * Returns the current delegate, or null when none is set. Callers can use it to reach the
     * wrapped listener without going through the notify methods.
     */
    public T getDelegate() {
        return delegate;
    }

    /**
     * Clears the delegate so all later notifications are dropped. wrap accepts a new target
     * afterwards, because it refuses only while a delegate is held.
     */
    public void detach() {
        delegate = null;
    }
}
