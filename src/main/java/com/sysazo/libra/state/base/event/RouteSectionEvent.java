/*
 * A state event carrying either a route section with a reroute count or a guidance route session,
 * depending on which constructor built it. Each getter returns null for the parts its constructor
 * did not add. The count is stored under indexKey, but no getter here reads it.
 */
package com.sysazo.libra.state.base.event;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.RouteSearchSession;

import util.ObjectUtils;

public class RouteSectionEvent extends StateEvent {
    public static final int typeId = StateEvent.generateUniqueInteger();

    private static final int sectionKey = StateEvent.generateUniqueInteger();
    private static final int indexKey = StateEvent.generateUniqueInteger();
    private static final int routeKey = StateEvent.generateUniqueInteger();

    public RouteSectionEvent(NTRouteSection section, int reroutedCount) {
        super(typeId);
        addParam(sectionKey, section);
        addParam(indexKey, reroutedCount);
    }

    public RouteSectionEvent(RouteSearchSession session) {
        super(typeId);
        addParam(routeKey, session);
    }

    public RouteSearchSession getGuidanceRoute() {
        return ObjectUtils.cast(getParam(routeKey));
    }

    public NTRouteSection getRouteSection() {
        return ObjectUtils.cast(getParam(sectionKey));
    }

}
