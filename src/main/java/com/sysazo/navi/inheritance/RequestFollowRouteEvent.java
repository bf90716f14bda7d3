/*
 * State event that DriveLibra.onRequestFollowRoad broadcasts to pass on a route section to follow.
 * ID identifies this event type, and the section is stored and read under a private parameter key.
 */
package com.sysazo.navi.inheritance;

import androidx.annotation.NonNull;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.state.base.event.StateEvent;

import util.EventPayloads;

public class RequestFollowRouteEvent extends StateEvent {

    public static final int ID = StateEvent.generateUniqueInteger();
    /**
     * Private key under which the constructor stores the section and getRouteSection reads it
     * back.
     */
    private static final int RouteSection = StateEvent.generateUniqueInteger();

    public RequestFollowRouteEvent(@NonNull NTRouteSection routeSection) {
        super(ID);
        addParam(RouteSection, routeSection);
    }

    @NonNull
    public NTRouteSection getRouteSection() {
        return (NTRouteSection) EventPayloads.unwrap(getParam(RouteSection));
    }
}
